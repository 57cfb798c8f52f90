/*
 * Checks Recall all on a two-soldier team whose first Man-at-Arms is set to hold and then left 60
 * blocks behind: the confirm screen, the stand-still countdown, the ways it is cancelled, and
 * refusal during a fight. Each test starts on the Soldiers page in the state the setup leaves.
 * recall() clicks Recall all and, when a ConfirmScreen appears, also clicks Yes, returning both
 * outputs joined.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptOrders.Order;

/** Recall all from the Soldiers page (RecallPrompt -> RecallPacket -> ConscriptRecall): the channel, cancels, refusals. */
class ConscriptRecallTest {
    Play game;
    /**
     * The soldier found stationed after the setup; the cancel test checks that it is still at its
     * post afterwards.
     */
    Mob holder;

    /** Two soldiers; the first holds its post at the start while the player teleports 60 blocks off, the other coming along. */
    @BeforeEach
    void start() throws Exception {
        game = new Play();
        Hiring.team(game, 0, 0);
        game.run("use");
        game.run("click Soldiers");
        game.run("click Follow"); // the first row's order: Follow -> Hold
        game.run("close");
        // The first soldier whose order is now Hold; orElseThrow fails the setup if the click did
        // not station one.
        holder = ConscriptionManager.soldiersOf(game.player).stream().filter(ConscriptOrders::isStationed).findFirst().orElseThrow();
        // 60 blocks leaves the holder far behind, and tick 40 lets the follower come along before
        // any test runs.
        game.run("tp 60 64 0");
        game.run("tick 40");
        game.run("use");
        game.run("click Soldiers");
    }

    private String recall() {
        String out = game.run("click Recall all");
        // The confirm dialog is clicked through only when it actually appears, so the same helper
        // works when the first click alone gives the answer, such as a cancel or a refusal.
        return out + (out.contains("ConfirmScreen") ? game.run("click Yes") : "");
    }

    @Test
    void aPostedSoldierIsNamedThenBroughtAfterStandingStill() {
        assertTrue(game.run("click Recall all").contains("[screen] ConfirmScreen \"Recall all soldiers?\""));
        // The confirm screen names the holding soldier and where it holds.
        assertTrue(game.run("screen").contains("Man-at-Arms is currently holding position at"));
        assertTrue(game.run("click Yes").contains("[action bar] Stand still for 5s to recall 1 distant soldier..."));
        assertTrue(game.run("tick 20").contains("[action bar] Recalling in 4s... stand still."));
        // After 110 ticks in all, one soldier is recalled and the other is reported walking back;
        // both must then stand within 8 blocks of the player and be on FOLLOW.
        assertTrue(game.run("tick 90").contains("[action bar] Recalled 1 soldier, 1 soldier is walking back."));
        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        for (Mob s : ConscriptionManager.soldiersOf(game.player)) {
            assertTrue(s.m_20280_(game.player) < 8 * 8, "beside the player");
            assertEquals(Order.FOLLOW, ConscriptOrders.get(s));
        }
    }

    @Test
    void movingOrASecondClickCancelsAndNoSendsNothing() {
        game.run("click Recall all");
        // Choosing No must not start the countdown.
        assertFalse(game.run("click No").contains("Stand still"));
        recall();
        // A one-block move is enough to cancel the running countdown on the next tick.
        game.run("tp 61 64 0");
        assertTrue(game.run("tick").contains("[action bar] Recall cancelled: you moved."));
        recall();
        // The first recall starts a countdown; clicking Recall all again while it runs cancels it.
        assertTrue(recall().contains("[action bar] Recall cancelled."));
        game.run("tick 120");
        // 120 ticks later the cancelled recall has left the holder where it was: over 50 blocks
        // off and still on HOLD.
        assertTrue(holder.m_20280_(game.player) > 50 * 50, "still at its post");
        assertEquals(Order.HOLD, ConscriptOrders.get(holder));
    }

    /** A zombie hits the player; it is killed after the next tick. */
    private String hitByAZombieThenTick() {
        // The summon reply's second token is the zombie's id, reused by both hurt commands.
        String zombie = game.run("summon minecraft:zombie 70 64 10").trim().split("\\s+")[1];
        game.run("hurt " + game.player.m_19879_() + " 1 by " + zombie);
        // The tick's output and the killing hurt's output are joined, so the caller searches both.
        return game.run("tick") + game.run("hurt " + zombie + " 1000");
    }

    @Test
    void aFightRefusesTheRecallOrInterruptsIt() {
        assertTrue(recall().contains("Stand still for 5s"));
        assertTrue(hitByAZombieThenTick().contains("[action bar] Recall interrupted by a fight."));
        assertTrue(recall().contains("[action bar] You can't recall your soldiers in the middle of a fight."));
        // 101 ticks is one past 100, the 5 seconds at 20 ticks a second.
        game.run("tick 101"); // the 5-second combat window passes
        assertTrue(recall().contains("Stand still for 5s"));
    }
}
