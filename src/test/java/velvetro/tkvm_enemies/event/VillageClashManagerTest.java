/*
 * Checks the periodic village clash: a player hated by both factions with a villager nearby brings
 * both elite forces in. Each game is a fresh Play with both standings written straight into player
 * data, plus one villager, and the ticks give the clash poll time to run. The troops helper
 * returns the registry path of every mob from the tkvm_enemies namespace within 100 blocks of the
 * player. Because the clash timers are static and a clash starts a long cooldown, the test method
 * order puts the refusals first and the clash last.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import example.Play;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import velvetro.tkvm_enemies.GameSettings;

/**
 * Village clashes, the periodic part: a hated player near a villager sees both elite forces march in. The clash timers
 * are static and a clash starts a 10-15 minute cooldown, so the refusals run first, each on a fresh game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VillageClashManagerTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void noPatrols() throws Exception {
        // Patrols are turned off so that every tkvm_enemies mob counted must have come from a
        // clash.
        GameSettings.write(gameDir, "tkvm_enemies_common.toml", "[\"Patrol Spawner Settings\"]\nenablePatrolSpawner = false\n");
    }

    private static Play game(int agatha, int mason) throws Exception {
        Play game = new Play();
        // Both standings are written before any tick runs, so the first clash poll already sees
        // them.
        game.player.getPersistentData().m_128405_("AgathaReputation", agatha);
        game.player.getPersistentData().m_128405_("MasonReputation", mason);
        return game;
    }

    private static List<String> troops(Play game) {
        // The 100-block box is wide enough to catch troops arriving near the villager, and only
        // the mod's own namespace is kept, so vanilla mobs such as the villager are not counted.
        return game.player.m_284548_().m_6443_(Mob.class, new AABB(game.player.m_20183_()).m_82400_(100),
                m -> ForgeRegistries.ENTITY_TYPES.getKey(m.m_6095_()).m_135827_().equals("tkvm_enemies"))
                .stream().map(m -> ForgeRegistries.ENTITY_TYPES.getKey(m.m_6095_()).m_135815_()).toList();
    }

    @Test
    @Order(1)
    void noClashForAPlayerHonouredByBothOrWithNoVillagerNear() throws Exception {
        // Standing 5 with both factions must bring no clash, even with a villager close by.
        Play friend = game(5, 5);
        friend.run("summon minecraft:villager 10 64 10");
        friend.run("tick 130"); // the first poll comes 120 ticks after start
        assertEquals(List.of(), troops(friend));

        Play loner = game(-5, -5);
        loner.run("summon minecraft:villager 100 64 100"); // beyond the 64 blocks searched
        loner.run("tick 600");
        assertEquals(List.of(), troops(loner));
    }

    @Test
    @Order(2)
    void bothEliteForcesMarchOnTheVillageOfAPlayerHatedByBoth() throws Exception {
        // The standings match the loner case, but the villager is within the 64-block search this
        // time.
        Play game = game(-5, -5);
        game.run("summon minecraft:villager 10 64 10");
        game.run("tick 600");
        List<String> troops = troops(game);
        // Ten mobs in all across both forces, and each of the four kinds named must be among them.
        assertEquals(10, troops.size(), troops.toString());
        assertTrue(troops.containsAll(List.of("elite_agatha_knight", "agatha_archer", "elite_mason_knight", "mason_archer")), troops.toString());
    }
}
