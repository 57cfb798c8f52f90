/*
 * Checks the patrol spawner and the cap on natural spawns, using a config that polls every 200
 * ticks, always spawns when allowed, and caps natural faction spawns at 2. Each test builds a
 * fresh Play on that config. troops() collects every mob within 300 blocks whose entity type
 * belongs to the tkvm_enemies namespace, so vanilla mobs are never counted.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import example.Play;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import velvetro.tkvm_enemies.GameSettings;

/** Patrols spawn around the player over ticks; natural spawns of the mod's mobs are capped. */
class FactionPatrolSpawnerTest {
    @TempDir
    static Path gameDir;
    Play game;

    @BeforeAll
    static void lowerPatrolSettings() throws Exception {
        // The config is written before any Play is built, so each test's game starts with these
        // values.
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", """
                ["Patrol Spawner Settings"]
                patrolPollInterval = 200
                patrolSpawnChance = 1.0
                ["Natural Spawn Settings"]
                factionSpawnChance = 1.0
                maxFactionSpawns = 2
                """);
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private List<Mob> troops() {
        return game.player.m_284548_().m_6443_(Mob.class, new AABB(game.player.m_20183_()).m_82400_(300),
                m -> ForgeRegistries.ENTITY_TYPES.getKey(m.m_6095_()).m_135827_().equals("tkvm_enemies"));
    }

    @Test
    void aPatrolAppearsOutOfReachAroundThePlayerWithItsGear() {
        // Ticks one at a time, for at most 1500 ticks, until a troop exists.
        for (int i = 0; i < 1500 && troops().isEmpty(); i++) game.run("tick");
        List<Mob> patrol = troops();
        assertFalse(patrol.isEmpty(), "a patrol spawned within 1500 ticks");
        for (Mob m : patrol) {
            assertTrue(Math.hypot(m.m_20185_() - game.player.m_20185_(), m.m_20189_() - game.player.m_20189_()) >= 44,
                    "no closer than patrolMinDistance (48) less a follower's 3-block spread");
            // Each patrol member spawns with its head slot filled.
            assertFalse(m.m_6844_(EquipmentSlot.HEAD).m_41619_(), "spawned equipped");
        }
    }

    @Test
    void noPatrolForAPlayerWhoHasFactionUnitsNear() {
        // A single faction unit near the player should block patrols for that player.
        game.run("summon tkvm_enemies:agatha_maa 10 64 10");
        // 1300 ticks cover several 200-tick polls, and the count still stays at the one summoned
        // unit.
        game.run("tick 1300");
        assertEquals(1, troops().size());
    }

    @Test
    void naturalSpawnsStopAtTheCapWithin64BlocksButCommandSpawnsDoNot() {
        assertTrue(game.run("summon tkvm_enemies:agatha_maa 5 64 5 natural").startsWith("summoned"));
        assertTrue(game.run("summon tkvm_enemies:mason_maa 8 64 5 natural").startsWith("summoned"));
        // Two natural spawns are already within 64 blocks, so a third is refused.
        assertTrue(game.run("summon tkvm_enemies:mason_knight 8 64 9 natural").startsWith("spawn refused"));
        // A command spawn ignores the cap.
        assertTrue(game.run("summon tkvm_enemies:mason_knight 8 64 9").startsWith("summoned"));
        assertTrue(game.run("summon minecraft:zombie 8 64 9 natural").startsWith("summoned"), "vanilla mobs are not capped");
        // This position is far more than 64 blocks from the earlier units, so the cap does not
        // apply.
        assertTrue(game.run("summon tkvm_enemies:mason_knight 150 64 150 natural").startsWith("summoned"), "none within 64 blocks there");
    }
}
