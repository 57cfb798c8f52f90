/*
 * Drives the order wheel through the Play harness with text commands and clicks, then checks each
 * soldier's stored order, whom it fights and where it stands. Each test starts from a fresh Play
 * and hires a team with Hiring.team. Orders go out either through wheel clicks or as a
 * ConscriptOrderPacket sent straight on ModNetwork.CHANNEL. Results are read from the action-bar
 * text the commands return and from ConscriptOrders.get, isThreat and inZone. anyTargets ticks one
 * step at a time, so a test can cap how long it waits for a soldier to pick a target.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import example.Play;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velvetro.tkvm_enemies.conscription.ConscriptOrders.Order;
import velvetro.tkvm_enemies.network.ConscriptOrderPacket;
import velvetro.tkvm_enemies.network.ModNetwork;

/** Orders from the order wheel to all soldiers, a unit and one soldier, and what each order makes them fight. */
class ConscriptOrdersTest {
    /** Order marks on the wheel: the all-soldiers strip and a unit's chooser, by order, and the unit rows. */
    static final int[] STRIP_X = {63, 82, 101, 120, 139}, CHOOSER_X = {51, 70, 89, 108, 127};
    /**
     * Y coordinates of the Man-at-Arms and Archer rows; a unit's chooser marks sit one pixel below
     * the row, hence the row plus one in the clicks below.
     */
    static final int MAA_ROW = 77, ARCHER_ROW = 105;
    Play game;

    @BeforeEach
    void start() throws Exception {
        // A new Play per test, so no soldiers, orders or mobs carry over from one test to the
        // next.
        game = new Play();
    }

    /**
     * STRIP_X is indexed by the order's ordinal, so its five entries must keep the sequence of the
     * Order constants; y 49 is the strip's row. Only the strip click's output is returned, since
     * that reply holds the action-bar summary.
     */
    private String orderAll(Order order) {
        game.run("use");
        String out = game.run("click " + STRIP_X[order.ordinal()] + " 49");
        game.run("close");
        return out;
    }

    private Mob summon(String type, int x, int z) {
        String out = game.run("summon " + type + " " + x + " 64 " + z);
        // The summon reply's second whitespace-separated token is parsed as the new entity's id
        // and looked up; a reply without a number in that place throws here.
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(out.trim().split("\\s+")[1]));
    }

    private List<Mob> soldiers() {
        return ConscriptionManager.soldiersOf(game.player);
    }

    @Test
    void ordersFromTheWheelReachAllAUnitAndOneSoldier() {
        // Rows 0, 0, 1 hire two Man-at-Arms and one Archer, which is why the all-soldiers order
        // reports 3.
        Hiring.team(game, 0, 0, 1);
        assertTrue(orderAll(Order.HOLD).contains("[action bar] Hold: 3 soldiers - Stay put; fight what comes within 6 blocks"));
        soldiers().forEach(s -> assertEquals(Order.HOLD, ConscriptOrders.get(s)));

        game.run("use");
        // Clicking x 19 on a unit's row brings up that row's chooser, which the next click uses.
        game.run("click 19 " + MAA_ROW);
        // The chooser orders each soldier of the unit by id.
        String out = game.run("click " + CHOOSER_X[Order.GUARD.ordinal()] + " " + (MAA_ROW + 1));
        // Splitting on the message and subtracting one counts how often it appears: "a Guard: 1
        // soldier b Guard: 1 soldier c" splits into 3 pieces, giving 2, one message for each
        // Man-at-Arms ordered by id.
        assertEquals(2, out.split("\\[action bar\\] Guard: 1 soldier").length - 1, out);
        game.run("click 19 " + ARCHER_ROW);
        assertTrue(game.run("click " + CHOOSER_X[Order.FOLLOW.ordinal()] + " " + (ARCHER_ROW + 1)).contains("[action bar] Follow: 1 soldier"));
        game.run("close");

        // A 14-block move followed by 100 ticks tells the two orders apart: the follower must end
        // within 5 blocks of the player, while each guard stays within 2.5 blocks of its post.
        game.run("tp 14 64 0");
        game.run("tick 100");
        for (Mob s : soldiers()) {
            if (ConscriptUnit.of(s.m_6095_()) == ConscriptUnit.AGATHA_ARCHER) {
                assertEquals(Order.FOLLOW, ConscriptOrders.get(s));
                assertTrue(s.m_20280_(game.player) < 5 * 5, "the follower walked after the player");
            } else {
                assertEquals(Order.GUARD, ConscriptOrders.get(s));
                assertTrue(s.m_20238_(ConscriptOrders.post(s).m_252807_()) < 2.5 * 2.5, "guards keep their post");
            }
        }
    }

    @Test
    void holdFightsOnlyNearItsPostGuardFartherAndRetreatNotAtAll() {
        // Rows 0 and 1 give one Man-at-Arms and one Archer.
        Hiring.team(game, 0, 1);
        orderAll(Order.HOLD);
        // A zombie at x 12 lies between the 6-block hold radius and the 16-block guard radius, so
        // the same mob separates the two orders.
        Mob zombie = summon("minecraft:zombie", 12, 0);
        assertFalse(anyTargets(zombie, 200), "12 blocks off is outside the 6-block hold");
        orderAll(Order.GUARD);
        assertTrue(anyTargets(zombie, 200), "but inside the 16-block guard");
        orderAll(Order.RETREAT);
        soldiers().forEach(s -> assertNull(s.m_5448_(), "retreat drops the fight"));
        // After RETREAT even a zombie only 3 blocks off must go unchosen for 100 ticks.
        assertFalse(anyTargets(summon("minecraft:zombie", -3, 0), 100));
    }

    @Test
    void followersTurnOnWhatHurtsTheirOwnerButHoldersKeepToTheirZone() {
        Hiring.team(game, 0, 1);
        orderAll(Order.HOLD);
        Mob far = summon("minecraft:zombie", 20, 0);
        // The hurt command makes the far zombie the player's attacker; under HOLD the soldiers
        // still leave it alone, since it is outside their zone.
        game.run("hurt " + game.player.m_19879_() + " 1 by " + far.m_19879_());
        assertFalse(anyTargets(far, 20), "20 blocks off is outside the hold");
        orderAll(Order.FOLLOW);
        // The attack is repeated after switching to FOLLOW, and within 5 ticks every soldier must
        // target that exact zombie.
        game.run("hurt " + game.player.m_19879_() + " 1 by " + far.m_19879_());
        game.run("tick 5");
        soldiers().forEach(s -> assertSame(far, s.m_5448_()));
    }

    private boolean anyTargets(LivingEntity target, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.run("tick");
            // Checked after every tick, so the loop returns on the first tick the condition holds:
            // with 200 ticks allowed and a soldier targeting on tick 40, the remaining 160 ticks
            // never run.
            if (!target.m_6084_() || soldiers().stream().anyMatch(s -> s.m_5448_() == target)) return true;
        }
        return false;
    }

    @Test
    void threatsAreHostilesAndWhatAttacksTheTeamButNeverFriendsCreepersOrPeacefulTroops() {
        Hiring.team(game, 0, 1);
        // Rows 0 and 1 give exactly two soldiers, so index 1 is the first soldier's comrade.
        Mob soldier = soldiers().get(0), comrade = soldiers().get(1);
        Mob zombie = summon("minecraft:zombie", 8, 0), creeper = summon("minecraft:creeper", 0, 8);
        Mob agatha = summon("tkvm_enemies:agatha_knight", -8, 0), mason = summon("tkvm_enemies:mason_knight", 0, -8);
        // m_6710_(null) puts the mason knight at peace for the first check; m_6710_(game.player)
        // below turns the same knight into a troop attacking the owner.
        mason.m_6710_(null);
        assertTrue(ConscriptOrders.isThreat(soldier, zombie, game.player));
        assertFalse(ConscriptOrders.isThreat(soldier, creeper, game.player));
        assertFalse(ConscriptOrders.isThreat(soldier, agatha, game.player), "own faction");
        assertFalse(ConscriptOrders.isThreat(soldier, comrade, game.player), "the owner's own");
        assertFalse(ConscriptOrders.isThreat(soldier, mason, game.player), "a troop at peace");
        mason.m_6710_(game.player);
        assertTrue(ConscriptOrders.isThreat(soldier, mason, game.player), "a troop attacking the owner");

        orderAll(Order.HUNT);
        assertTrue(ConscriptOrders.inZone(soldier, zombie));
        // A zombie at x 30 lies beyond the 24 blocks hunters may range from an owner standing at
        // the origin.
        assertFalse(ConscriptOrders.inZone(soldier, summon("minecraft:zombie", 30, 0)), "hunters stay within 24 blocks of the owner");
    }

    @Test
    void anOrderReachesOnlyTheSendersOwnSoldiers() {
        Hiring.team(game, 0, 1);
        Mob stranger = summon("tkvm_enemies:agatha_archer", 5, 5);
        // The packet is sent directly, naming a stranger archer's id; the next tick must print
        // nothing and leave the stranger on FOLLOW.
        ModNetwork.CHANNEL.sendToServer(new ConscriptOrderPacket(ConscriptOrderPacket.SOLDIER, stranger.m_19879_(), Order.HOLD.ordinal()));
        assertEquals("", game.run("tick"), "a mob of no one's is not ordered");
        assertEquals(Order.FOLLOW, ConscriptOrders.get(stranger));
        // A UNIT order carries the unit's ordinal where a SOLDIER order carries an id; the reply
        // counts one soldier, the team's own archer, and the stranger of the same unit keeps
        // FOLLOW.
        ModNetwork.CHANNEL.sendToServer(new ConscriptOrderPacket(ConscriptOrderPacket.UNIT, ConscriptUnit.AGATHA_ARCHER.ordinal(), Order.HUNT.ordinal()));
        assertTrue(game.run("tick").contains("[action bar] Hunt: 1 soldier"), "the unit order reaches the own archer only");
        assertEquals(Order.FOLLOW, ConscriptOrders.get(stranger));
    }
}
