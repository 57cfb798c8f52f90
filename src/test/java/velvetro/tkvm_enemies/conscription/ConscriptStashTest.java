/*
 * Stashes a two-Man-at-Arms team into the manuscript and deploys it back, through wheel clicks and
 * a StashPacket sent straight on the channel. After each step the roster from
 * ConscriptRoster.get(game.server) is read for the stashed count and for the list of soldiers in
 * the world, and a save-and-load round trip checks the count persists. The second test covers the
 * cancels and the replies for nothing stashed and no soldier in range.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import example.Play;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.network.ModNetwork;
import velvetro.tkvm_enemies.network.StashPacket;

/** Stashing soldiers into the manuscript and deploying them, one or all, from the order wheel (StashPacket -> ConscriptStash). */
class ConscriptStashTest {
    Play game;
    /**
     * The player's UUID, under which the roster's counts and lists are read.
     */
    UUID me;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        me = game.player.m_20148_();
        Hiring.team(game, 0, 0);
        // The wheel is left open, so each test starts by clicking on it.
        game.run("use");
    }

    private ConscriptRoster roster() {
        return ConscriptRoster.get(game.server);
    }

    @Test
    void soldiersGoIntoTheManuscriptOneByOneAndComeBackOneOrAll() {
        assertTrue(game.run("click Stash").contains("[action bar] Stashing begins in 5s. Stand still."));
        // After the 100-tick wait one soldier has gone in; the second follows within the next 10
        // ticks.
        game.run("tick 100");
        assertEquals(1, ConscriptionManager.soldiersOf(game.player).size(), "one soldier a step");
        assertTrue(game.run("tick 10").contains("[action bar] 2 soldiers stashed."));
        assertEquals(0, ConscriptionManager.soldiersOf(game.player).size());
        assertEquals(2, roster().stashedCount(me));
        assertTrue(roster().of(me).isEmpty(), "stashed soldiers leave the roster's list of soldiers in the world");
        // The roster is written through m_7176_ into a new CompoundTag and read back by load, so
        // the count is checked on a rebuilt roster.
        ConscriptRoster saved = ConscriptRoster.load(roster().m_7176_(new CompoundTag()));
        assertEquals(2, saved.stashedCount(me), "kept in the saved data");

        game.run("click Deploy (2)"); // the list: "Deploy all (2)" at y 157, the soldiers at 171 and 185
        // 40 174 falls on the first soldier line, at y 171.
        game.run("click 40 174");
        // One soldier only comes out, after the 110 ticks.
        assertTrue(game.run("tick 110").contains("[action bar] 1 soldier deployed."));
        assertEquals(1, roster().stashedCount(me));
        game.run("click 40 174"); // the list stays open, one line shorter: "Deploy all (1)" at y 171
        assertTrue(game.run("tick 110").contains("[action bar] 1 soldier deployed."));
        assertEquals(0, roster().stashedCount(me));
        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        ConscriptionManager.soldiersOf(game.player).forEach(s -> assertTrue(s.m_20280_(game.player) < 8 * 8));
    }

    @Test
    void movingOrAClickStopsItAndNothingNearOrStashedIsSaidSo() {
        game.run("click Stash");
        game.run("tp 1 64 0");
        assertTrue(game.run("tick").contains("[action bar] Stashing cancelled: you moved."));
        game.run("click Stash");
        assertTrue(game.run("click Stop stashing").contains("[action bar] Stopped stashing."));
        // DEPLOY_ALL with nothing stashed must say so on the next tick.
        ModNetwork.CHANNEL.sendToServer(new StashPacket(ConscriptStash.ACTION_DEPLOY_ALL, 0));
        assertTrue(game.run("tick").contains("[action bar] No soldiers are stashed."));

        game.run("click Soldiers");
        game.run("click Follow");
        game.run("click 178 72"); // the second row's order: both now hold
        game.run("close");
        // Both soldiers now hold where they stand, so a 20-block move leaves neither within the
        // 8-block stash range.
        game.run("tp 20 64 0");
        game.run("tick");
        game.run("use");
        assertTrue(game.run("click Stash").contains("[action bar] No soldiers within 8 blocks can be stashed right now."));
        // 200 ticks later nothing has been stashed and both soldiers are still in the world.
        game.run("tick 200");
        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        assertEquals(0, roster().stashedCount(me));
    }
}
