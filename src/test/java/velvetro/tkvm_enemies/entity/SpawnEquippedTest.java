/*
 * Summons each of the twelve faction types through the Play harness and checks the kit each ends
 * up with: main-hand item, number of armour pieces, max health, full health at spawn, and for
 * archers the stowed dagger and the bow goal. A knight is also checked for drop chances across its
 * slots. A second test passes natural to summon to show that natural spawns need grass below,
 * while a plain summon does not. Before any test, config writes a common config setting the spawn
 * chance to 1.0 into the temporary game directory.
 */
package velvetro.tkvm_enemies.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import example.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.entity.ai.TacticalBowAttackGoal;
import velvetro.tkvm_enemies.GameSettings;

/** The twelve faction types summoned as a player does, equipped in finalizeSpawn; their spawn placement rule. */
class SpawnEquippedTest {
    @TempDir
    static Path gameDir;
    Play game;

    @BeforeAll
    static void config() throws Exception {
        // Every natural spawn goes through the spawn chance, so only the placement rule refuses one.
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", "[\"Natural Spawn Settings\"]\nfactionSpawnChance = 1.0\n");
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private Mob summon(String type, int x, int z, String... extra) {
        // Only extra[0] is appended, as a further summon argument such as natural; any later
        // extras are ignored.
        String said = game.run("summon tkvm_enemies:" + type + " " + x + " 64 " + z + (extra.length > 0 ? " " + extra[0] : ""));
        // A refused spawn gets a reply not starting with "summoned ", and null reports that
        // refusal; substring(9) skips that prefix to the id.
        if (!said.startsWith("summoned ")) return null;
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(said.substring(9).trim()));
    }

    @Test
    void everyTypeSpawnsWithItsWeaponArmourAndHealth() {
        // type -> main hand, number of armour pieces, max health
        Map<String, Object[]> kits = Map.ofEntries(
                Map.entry("agatha_knight", new Object[] {"longsword", 4, 50.0}),
                Map.entry("agatha_vanguard", new Object[] {"claymore", 4, 75.0}),
                Map.entry("agatha_maa", new Object[] {"mace", 1, 45.0}),
                Map.entry("elite_agatha_knight", new Object[] {"eveningstar", 4, 200.0}),
                Map.entry("elite_agatha_vanguard", new Object[] {"zweihander", 4, 200.0}),
                Map.entry("mason_knight", new Object[] {"messer", 4, 50.0}),
                Map.entry("mason_vanguard", new Object[] {"halberd", 4, 75.0}),
                Map.entry("mason_maa", new Object[] {"norse_sword", 1, 45.0}),
                Map.entry("elite_mason_knight", new Object[] {"waraxe|maul", 4, 200.0}),
                Map.entry("elite_mason_vanguard", new Object[] {"bardiche", 4, 200.0}),
                Map.entry("agatha_archer", new Object[] {"bow|crossbow", 1, 20.0}),
                Map.entry("mason_archer", new Object[] {"bow|crossbow", 1, 20.0}));
        // x steps 4 blocks per type, so the twelve mobs stand from x 4 to x 48 along z 8.
        int x = 0;
        for (Map.Entry<String, Object[]> kit : kits.entrySet()) {
            Mob mob = summon(kit.getKey(), x += 4, 8);
            String type = kit.getKey();
            String hand = mob.m_21205_().m_41720_().toString();
            // The expected item is used as a regex alternation, such as waraxe|maul, matched
            // against the part of the item name after the colon.
            assertTrue(hand.matches(".*:(" + kit.getValue()[0] + ")"), type + " holds " + hand);
            // Only the four armour slots are counted, so a held weapon or offhand item never adds
            // to the count.
            long armour = Stream.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)
                    .filter(slot -> !mob.m_6844_(slot).m_41619_()).count();
            assertEquals((int) kit.getValue()[1], armour, type + " armour");
            // An exact double compare; the expected healths are whole numbers such as 50.0.
            assertEquals((double) kit.getValue()[2], mob.m_21233_(), type + " health");
            assertEquals(mob.m_21233_(), mob.m_21223_(), type + " spawns at full health");
            if (type.endsWith("archer")) {
                // The dagger is stowed, and the bow goal is in step with the ranged weapon in hand.
                CompoundTag saved = new CompoundTag();
                // The mob's saved data is written out so the stowed dagger can be read from its
                // HiddenWeapon tag.
                mob.m_7380_(saved);
                assertEquals("tkvm_enemies:dagger", saved.m_128469_("HiddenWeapon").m_128461_("id"), type);
                assertTrue(mob.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof TacticalBowAttackGoal), type);
            }
        }
        // None of a knight's gear can drop on death.
        Mob knight = summon("mason_knight", 0, 30);
        // Every slot but the offhand must have a value of 0; the offhand alone is left unchecked.
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot != EquipmentSlot.OFFHAND) assertEquals(0f, knight.m_21519_(slot), slot.name());
    }

    @Test
    void naturalSpawnsNeedGrassBelow() {
        // Stone goes under 40,40 while 42,40 keeps the ground below it; the final plain summon at
        // 40,40 succeeds, showing that only natural spawns apply the rule.
        game.run("setblock 40 63 40 minecraft:stone");
        assertNull(summon("agatha_knight", 40, 40, "natural"), "stone below: refused");
        assertNotNull(summon("agatha_knight", 42, 40, "natural"), "grass below");
        assertNotNull(summon("mason_archer", 40, 40), "a summon command ignores the rule");
    }
}
