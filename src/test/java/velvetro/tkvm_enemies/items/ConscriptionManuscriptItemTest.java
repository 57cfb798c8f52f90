/*
 * Checks what using the conscription manuscript opens: the hiring book while the player has no
 * soldiers, and the order wheel once soldiers serve. The item's use is simulated through Play
 * commands, and the screens, sounds and team size are checked. A team that has died out sends the
 * player back to the hiring book.
 */
package velvetro.tkvm_enemies.items;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

/** Using the conscription manuscript opens the hiring book for an empty team and the order wheel for soldiers. */
class ConscriptionManuscriptItemTest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    @Test
    void opensTheHiringBookThenTheOrderWheelOnceSoldiersServe() {
        // The manuscript given here is the item that the following use commands act on.
        game.run("give tkvm_enemies:conscription_manuscript");
        String out = game.run("use");
        assertTrue(out.contains("[sound] minecraft:item.book.page_turn"), out);
        assertTrue(out.contains("[screen] ConscriptionManuscriptScreen \"Conscription Manuscript\""), out);
        assertTrue(game.run("screen").contains("\"Agathians - Recruits\""));
        game.run("close");

        // Two hires, as the size check confirms, so the player now has soldiers and the same use
        // must open the wheel instead.
        Hiring.team(game, 0, 1);
        assertEquals(2, ConscriptionManager.soldiersOf(game.player).size());
        out = game.run("use");
        assertTrue(out.contains("[screen] OrderWheelScreen \"Orders\""), out);
        assertTrue(game.run("screen").contains("\"x2\""), "the wheel lists the whole team");
        assertEquals(1, game.player.m_21205_().m_41613_(), "using the manuscript never consumes it");
    }

    @Test
    void aTeamThatHasFallenOpensTheHiringBookAgain() {
        Hiring.team(game, 0, 1);
        // Every soldier is killed with unattributed damage, and the ticks let them leave the team
        // before the manuscript is used again.
        for (var soldier : ConscriptionManager.soldiersOf(game.player)) game.run("hurt " + soldier.m_19879_() + " 1000");
        game.run("tick 5");
        assertTrue(game.run("use").contains("[screen] ConscriptionManuscriptScreen"));
    }
}
