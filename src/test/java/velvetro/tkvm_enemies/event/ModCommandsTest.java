/*
 * Checks the mod's chat commands against a fresh Play in each test. troops() finds the mobs of one
 * faction, by its entity tag, within a fixed box around the origin. The tests cover village
 * clashes, debug army spawns, the reputation reset, the ally toggle, and the permission check that
 * hides the guarded commands from low-level players.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.init.ModTags;

/** The mod's commands typed in chat (ModCommands and DebugCommands share the tkvm_enemies root). */
class ModCommandsTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private List<Mob> troops(ConscriptFaction faction) {
        // The box is fixed at ±100 on X and Z rather than centred on the player, which covers both
        // clash sides around a villager at z 10.
        return game.player.m_284548_().m_6443_(Mob.class, new AABB(-100, 0, -100, 100, 200, 100),
                m -> m.m_6095_().m_204039_(faction == ConscriptFaction.AGATHA ? ModTags.Entities.AGATHA_FACTION : ModTags.Entities.MASON_FACTION));
    }

    @Test
    void forceClashSpawnsBothForcesAroundAVillagerOrSaysThereIsNone() {
        // With no villager in range, the clash fails and nothing is spawned.
        assertTrue(game.run("/tkvm_forceclash").contains("[chat] Clash failed: No villagers found within 64 blocks!"));
        assertTrue(troops(ConscriptFaction.AGATHA).isEmpty());

        game.run("summon minecraft:villager 10 64 10");
        assertTrue(game.run("/tkvm_forceclash").contains("[chat] Village clash successfully initiated!"));
        // Elite plus four followers each, 40 blocks either side of the villager along Z.
        List<Mob> agatha = troops(ConscriptFaction.AGATHA), mason = troops(ConscriptFaction.MASON);
        assertEquals(5, agatha.size());
        assertEquals(5, mason.size());
        // The villager stands at z 10, so 40 blocks either side gives z -30 and z 50; the 2.6
        // tolerance allows for the followers' spread.
        agatha.forEach(m -> assertEquals(-30, m.m_20189_(), 2.6));
        mason.forEach(m -> assertEquals(50, m.m_20189_(), 2.6));
    }

    @Test
    void debugSpawnPlacesThreeRowsThirtyTwoBlocksAheadFacingThePlayer() {
        game.player.m_146922_(-90.0F); // facing +X
        assertTrue(game.run("/tkvm_enemies debug spawn mason_army")
                .contains("[chat] Spawned a Mason army: 9 units in 3 groups, 32 blocks ahead."));
        List<Mob> army = troops(ConscriptFaction.MASON);
        assertEquals(9, army.size());
        // Three rows about 14 blocks apart along Z, each holding three units within 2.01 blocks of
        // the row line.
        for (double rowZ : new double[] {-13.5, 0.5, 14.5}) {
            assertEquals(3, army.stream().filter(m -> Math.abs(m.m_20189_() - rowZ) <= 2.01).count(), "row at z " + rowZ);
        }
        army.forEach(m -> {
            assertEquals(32.5, m.m_20185_(), 2.01);
            // The army's facing of 90 is the reverse of the player's -90, so the troops look back
            // at the player.
            assertEquals(90.0F, m.m_146908_(), 0.01F);
        });
        assertTrue(game.run("/tkvm_enemies debug spawn agatha_army").contains("Spawned an Agathian army: 9 units"));
    }

    @Test
    void resetZeroesTheStandingAndThePoolsTheModReads() {
        game.run("summon tkvm_enemies:agatha_knight 3 64 3");
        int knight = troops(ConscriptFaction.AGATHA).get(0).m_19879_();
        // Six diamonds are given and five interactions use five of them, which leaves one for
        // after the reset.
        game.run("give minecraft:diamond 6");
        // Four diamonds buy four points, the fifth waits in the tribute pool for the next.
        for (int i = 0; i < 5; i++) game.run("interact " + knight);
        // Puts Mason healing into the healing pool without interacting.
        ReputationManager.addHealing(game.player, ConscriptFaction.MASON, 10.0F);
        CompoundTag data = game.player.getPersistentData();
        // A Mason reputation of -5 makes the player an enemy, which the reset must undo.
        ReputationManager.modifyReputation(game.player, ConscriptFaction.MASON, -5);
        data.m_128405_(ConscriptFaction.AGATHA.assistKey(), 5);
        assertEquals(4, data.m_128451_(ConscriptFaction.AGATHA.reputationKey()));
        assertEquals(1, data.m_128451_(ConscriptFaction.AGATHA.tributeKey()));
        assertEquals(10.0F, data.m_128457_(ConscriptFaction.MASON.healingKey()));

        // The reset clears reputation, tribute, healing and assist for every faction.
        assertTrue(game.run("/tkvm_enemies reset_reputation").contains("[chat] Your faction reputations and hidden pools have been completely reset!"));
        for (ConscriptFaction f : ConscriptFaction.values()) {
            assertEquals(0, data.m_128451_(f.reputationKey()), f.name());
            assertEquals(0, data.m_128451_(f.tributeKey()), f.name());
            assertEquals(0.0F, data.m_128457_(f.healingKey()), f.name());
            assertEquals(0, data.m_128451_(f.assistKey()), f.name());
            assertFalse(ReputationManager.isEnemy(game.player, f), f.name());
        }
        // With the pools empty, the next gifts start from nothing again.
        game.run("interact " + knight);
        // With the tribute pool empty and reputation at 0, the last diamond buys a point at once.
        assertEquals(1, data.m_128451_(ConscriptFaction.AGATHA.reputationKey()));
        // After the reset no leftover healing is reported.
        assertTrue(game.run("tick").isEmpty());
        ReputationManager.addHealing(game.player, ConscriptFaction.MASON, 5.0F);
        // Healing added after the reset is reported on the next tick, counting only the new 5.
        assertTrue(game.run("tick").contains("[action bar] You tended the wounded Masons (5/20 health)"));
    }

    @Test
    void allyFlipsTheFlagFriendlyFireReads() {
        // The first use turns the flag on, and a second use turns it off again.
        assertTrue(game.run("/tkvm_enemies ally agatha").contains("[chat] Allied: Agathian troops will not take damage."));
        assertTrue(FriendlyFireToggle.isEnabled(game.player, "TkvmAlliedAgatha"));
        // The Mason flag stays off while the Agathians are allied.
        assertFalse(FriendlyFireToggle.isEnabled(game.player, "TkvmAlliedMason"));
        assertTrue(game.run("/tkvm_enemies ally agatha").contains("[chat] Attackable: Agathian troops can be hurt."));
        assertFalse(FriendlyFireToggle.isEnabled(game.player, "TkvmAlliedAgatha"));
        assertTrue(game.run("/tkvm_enemies ally mason").contains("[chat] Allied: Mason troops will not take damage."));
    }

    @Test
    void guardedCommandsAreUnknownBelowPermissionLevelTwo() {
        game.run("summon minecraft:villager 10 64 10");
        game.run("/tkvm_enemies ally mason");
        game.player.getPersistentData().m_128405_(ConscriptFaction.AGATHA.reputationKey(), 5);
        // Below level 2 the guarded commands are treated as unknown.
        game.player.setPermissionLevel(1);
        for (String command : List.of("/tkvm_forceclash", "/tkvm_enemies reset_reputation", "/tkvm_enemies debug spawn agatha_army")) {
            assertTrue(game.run(command).contains("[chat] Unknown or incomplete command"), command);
        }
        // The refused commands spawned nothing and left the reputation untouched.
        assertTrue(troops(ConscriptFaction.AGATHA).isEmpty());
        assertTrue(troops(ConscriptFaction.MASON).isEmpty());
        assertEquals(5, game.player.getPersistentData().m_128451_(ConscriptFaction.AGATHA.reputationKey()));
        // The ally leaves have no permission check, and a half-typed or unknown command is told as such.
        assertTrue(game.run("/tkvm_enemies ally mason").contains("[chat] Attackable: Mason troops can be hurt."));
        assertTrue(game.run("/tkvm_enemies ally").contains("[chat] Unknown or incomplete command"));
        game.player.setPermissionLevel(2);
        // Even at level 2, debug spawn without an army name is incomplete.
        assertTrue(game.run("/tkvm_enemies debug spawn").contains("[chat] Unknown or incomplete command"));
        assertTrue(game.run("/tkvm_enemies debug spawn agatha_army").contains("Spawned an Agathian army"));
    }
}
