/*
 * Runs with the Epic Fight property set and a new Play per test, reading a mob's strafing time
 * from its Epic Fight patch. One test engages a hired soldier with a Mason knight and then gives
 * him a new order, expecting both his target and his strafe cleared; the other kills a mob's
 * target and expects the strafe, still running when the target drops, to reach zero within five
 * more ticks. summon parses the new entity's id from the command reply.
 */
package velvetro.tkvm_enemies.compat;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.Hiring;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The strafe reset: with Epic Fight present, strafing time left on a mob without a target is cleared. */
class CombatStateTest {
    Play game;

    @BeforeAll
    static void epicFight() {
        // Set before any Play in this class is built, since the class-wide setup runs ahead of
        // every per-test setup.
        System.setProperty("tkvm.epicfight", "true");
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    @Test
    void disengagingASoldierOnANewOrderClearsHisStrafe() {
        Hiring.team(game, 0);
        Mob soldier = ConscriptionManager.soldiersOf(game.player).get(0);
        Mob foe = summon("tkvm_enemies:mason_knight 20 64 2");
        // Hurting the soldier on the knight's behalf gives the soldier that knight as target; five
        // ticks let the fight begin.
        game.run("hurt " + soldier.m_19879_() + " 1 by " + foe.m_19879_());
        game.run("tick 5");
        assertSame(foe, soldier.m_5448_());
        assertTrue(strafe(soldier) > 0, "fighting, he strafes");

        game.run("use");
        game.run("click Soldiers");
        // The click switches him to holding position, as the action bar reports for one soldier.
        assertTrue(game.run("click Follow").contains("[action bar] Hold: 1 soldier"));
        assertEquals(ConscriptOrders.Order.HOLD, ConscriptOrders.get(soldier));
        assertNull(soldier.m_5448_(), "the foe is outside his new post");
        assertEquals(0, strafe(soldier));
    }

    @Test
    void aUnitLeftWithoutATargetHasItsStrafeClearedWithinFiveTicks() {
        Mob agathian = summon("tkvm_enemies:agatha_knight 40 64 2");
        Mob mason = summon("tkvm_enemies:mason_knight 43 64 2");
        game.run("tick 5");
        game.run("hurt " + mason.m_19879_() + " 1 by " + agathian.m_19879_());
        game.run("tick 5");
        assertSame(agathian, mason.m_5448_());
        // 1000 damage kills the Agathian outright.
        game.run("hurt " + agathian.m_19879_() + " 1000");
        // Ticks one at a time, at most five, only until the mason drops his target, so the strafe
        // is read before the reset has had its window.
        for (int i = 0; i < 5 && mason.m_5448_() != null; i++) game.run("tick 1");
        assertNull(mason.m_5448_());
        assertTrue(strafe(mason) > 0, "the strafe outlives the fight");
        // Five more ticks give the reset its window.
        game.run("tick 5");
        assertEquals(0, strafe(mason));
    }

    private Mob summon(String what) {
        String out = game.run("summon " + what);
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(out.replaceAll("(?s).*summoned (\\d+).*", "$1")));
    }

    private static int strafe(Mob mob) {
        return EpicFightCapabilities.getEntityPatch(mob, LivingEntityPatch.class).getStrafingTime();
    }
}
