package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Soldiers come along on teleports and into the nether, stragglers catch up, the left behind are reported (ConscriptTravel). */
class ConscriptTravelTest {
    Play game;

    /** Two soldiers, taken along on a teleport 500 blocks off, out of the spawn chunks. */
    @BeforeEach
    void start() throws Exception {
        game = new Play();
        Hiring.team(game, 0, 0);
        game.run("tp 500 64 0");
        assertTrue(game.run("tick 30").contains("[chat] 2 soldiers followed you."));
    }

    private List<Mob> soldiers() {
        return ConscriptionManager.soldiersOf(game.player);
    }

    /** Sets the nearest soldier's order on the Soldiers page, clicking its order button the given number of times. */
    private void orderNearest(int clicks) {
        game.run("use");
        game.run("click Soldiers");
        for (int i = 0; i < clicks; i++) game.run("click 178 53"); // no tick between: the rows keep their order
        game.run("close");
    }

    @Test
    void followersComeIntoTheNetherAndAHunterLeftBehindAnswersTheRecall() {
        orderNearest(3); // Follow -> Hold -> Guard -> Hunt
        assertEquals(1, soldiers().stream().filter(ConscriptOrders::isHunting).count());
        game.run("tp 1000 64 0 nether");
        String out = game.run("tick 50");
        assertTrue(out.contains("[chat] 1 soldier followed you."), out);
        assertTrue(out.matches("(?s).*\\[chat] 1 soldier was left behind near (49|50)\\d, -?\\d+\\. Go back for them or use Recall all\\..*"), out);
        assertEquals(Level.NETHER, soldiers().get(0).m_9236_().m_46472_());
        assertEquals(1, soldiers().size());
        assertEquals(2, ConscriptRoster.get(game.server).of(game.player.m_20148_()).size(), "the hunter is still on the roster");
        assertEquals(Level.NETHER, Minecraft.m_91087_().f_91073_.m_46472_(), "the client follows into the nether");

        game.run("use");
        game.run("click Soldiers");
        game.run("click Recall all");
        assertTrue(game.run("tick 120").contains("[chat] 1 soldier answered your recall."));
        assertEquals(2, soldiers().size());
        soldiers().forEach(s -> assertEquals(ConscriptOrders.Order.FOLLOW, ConscriptOrders.get(s)));
    }

    @Test
    void stragglersCatchUpWhilePostedSoldiersStayAndAreNotReported() {
        for (int x = 520; x <= 560; x += 20) { // each step under the 24 blocks of a jump: the soldiers walk and fall 40 behind
            game.run("tp " + x + " 64 0");
            game.run("tick");
        }
        game.run("tick 10"); // a check every 10 ticks brings them over
        soldiers().forEach(s -> assertTrue(s.m_20280_(game.player) < 6 * 6, "caught up"));

        orderNearest(1); // Follow -> Hold
        Mob holder = soldiers().stream().filter(ConscriptOrders::isStationed).findFirst().orElseThrow();
        game.run("tp 1000 64 0");
        String out = game.run("tick 30");
        assertTrue(out.contains("[chat] 1 soldier followed you."), out);
        assertFalse(out.contains("left behind"), "a soldier at its post is not left behind");
        assertTrue(holder.m_213877_(), "unloaded with its chunk");
        assertEquals(1, soldiers().size());
    }
}
