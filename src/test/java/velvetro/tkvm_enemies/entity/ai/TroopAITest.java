/*
 * Summons troops into a fresh Play world and ticks it to watch their AI: rival knights targeting
 * each other, melee strikes on a hostile player, a squad following its elite's march, archers
 * switching between bow and dagger, a Man-at-Arms running at a quarter of his health, faction
 * call-ins, reputation-based hunting and a target taken up through a wall. The player turns
 * hostile when AgathaReputation or MasonReputation is written into the player's persistent data.
 * Waits go through tickUntil with a cap and the outcome is asserted afterwards, so a timeout fails
 * an assertion instead of hanging.
 */
package velvetro.tkvm_enemies.entity.ai;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import example.Play;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The troops' goals as the game ticks them: targeting, formation and march, melee, archery, retreat. */
class TroopAITest {
    Play game;

    @BeforeEach
    void start() throws Exception {
        game = new Play();
    }

    private Mob summon(String type, double x, double y, double z) {
        // A bare name gets the mod namespace; a name with a colon, such as minecraft:villager,
        // passes through as given.
        String said = game.run("summon " + (type.contains(":") ? type : "tkvm_enemies:" + type) + " " + x + " " + y + " " + z);
        // The id follows the "summoned " prefix; a refused summon throws here, since no null case
        // is handled.
        return (Mob) game.player.m_284548_().m_6815_(Integer.parseInt(said.substring("summoned ".length()).trim()));
    }

    /** Ticks until the condition holds (target goals pick at random moments), at most max ticks. */
    private void tickUntil(BooleanSupplier condition, int max) {
        // The condition is checked before each tick, so the method returns without ticking when it
        // already holds.
        for (int t = 0; t < max && !condition.getAsBoolean(); t++) game.run("tick");
    }

    private static double distance(Mob a, Mob b) {
        // Square root of m_20280_, so callers compare in plain blocks rather than squared ones.
        return Math.sqrt(a.m_20280_(b));
    }

    /** Keeps the player one block beside the mob, as a player walking up to it, until the player is hurt. */
    private void standBesideUntilHurt(Mob mob) {
        // Health is sampled once; any drop below it ends the loop, which runs at most 200 ticks.
        float health = game.player.m_21223_();
        for (int t = 0; t < 200 && game.player.m_21223_() >= health; t++) {
            // The teleport is repeated every tick because the mob moves; one block along x keeps
            // the player beside it.
            game.run("tp " + (mob.m_20185_() + 1) + " 64 " + mob.m_20189_());
            game.run("tick");
        }
        assertTrue(game.player.m_21223_() < health, mob + " strikes");
    }

    @Test
    void rivalKnightsTargetEachOtherAndMeleeUnitsStrikeAHostilePlayerBesideThem() {
        Mob agatha = summon("elite_agatha_knight", 5, 64, 5);
        Mob mason = summon("mason_knight", 15, 64, 5);
        // Both targets must be set within 400 ticks, and then each must be the other.
        tickUntil(() -> agatha.m_5448_() != null && mason.m_5448_() != null, 400);
        assertSame(mason, agatha.m_5448_());
        assertSame(agatha, mason.m_5448_());
        agatha.m_146870_();
        mason.m_146870_();

        // -5 on both reputations makes the player hostile to both factions, the same threshold the
        // hunting test checks.
        game.player.getPersistentData().m_128405_("AgathaReputation", -5);
        game.player.getPersistentData().m_128405_("MasonReputation", -5);
        for (String type : new String[] {"mason_knight", "elite_agatha_vanguard"}) {
            Mob unit = summon(type, 0, 64, 0);
            standBesideUntilHurt(unit);
            unit.m_146870_();
            // Health is restored to 20, so the next unit's strike is measured from the same
            // starting health.
            game.player.m_21153_(20.0F);
        }
    }

    @Test
    void soldiersFallInBehindTheirEliteAndFollowItsMarch() {
        Mob elite = summon("elite_mason_knight", 0, 64, 0);
        Mob[] soldiers = {summon("mason_maa", 4, 64, 4), summon("mason_vanguard", -4, 64, 4), summon("mason_archer", 0, 64, -6)};
        // 150 ticks lets the march carry the elite more than 15 blocks from the origin.
        game.run("tick 150");
        // The march has carried the elite off; the squad is behind it, against its direction of travel.
        double dx = elite.m_20185_(), dz = elite.m_20189_(), marched = Math.sqrt(dx * dx + dz * dz);
        assertTrue(marched > 15, "marched " + marched);
        for (Mob soldier : soldiers) {
            double sx = soldier.m_20185_() - elite.m_20185_(), sz = soldier.m_20189_() - elite.m_20189_();
            assertTrue(distance(soldier, elite) < 12, soldier + " keeps up");
            // The dot product of the soldier's offset from the elite with the elite's offset from
            // the origin, divided by the distance marched, gives how far ahead along the march the
            // soldier is: elite at (20,0), soldier at (17,0) gives -3 × 20 / 20 = -3, below -1.5,
            // so behind.
            assertTrue((sx * dx + sz * dz) / marched < -1.5, soldier + " is behind");
            assertNull(soldier.m_5448_());
        }
    }

    @Test
    void archersShootArrowsThatHitAndDrawTheDaggerUpClose() {
        Mob archer = summon("agatha_archer", 0, 64, 0);
        Mob knight = summon("mason_knight", 0, 64, 30);
        String heard = "";
        // The knight is held at its spot: walking up to melee, it could make the archer draw the dagger before a shot.
        for (int t = 0; t < 300 && knight.m_21223_() == 50; t++) {
            knight.m_6034_(0, 64, 30);
            heard += game.run("tick");
        }
        // Either sound is accepted because an archer may hold a bow or a crossbow.
        assertTrue(heard.contains("[sound] minecraft:item.crossbow.shoot") || heard.contains("[sound] minecraft:entity.skeleton.shoot"));
        assertTrue(knight.m_21223_() < 50, "arrows hit");
        knight.m_146870_();

        // A hostile player walking up makes the archer swap to the dagger; backing off makes it take the bow again.
        game.player.getPersistentData().m_128405_("AgathaReputation", -5);
        // Three blocks off is close enough to make the archer take up the dagger.
        game.run("tp " + (archer.m_20185_() + 3) + " 64 " + archer.m_20189_());
        tickUntil(() -> archer.m_21205_().m_41720_().toString().equals("tkvm_enemies:dagger"), 400);
        assertSame(game.player, archer.m_5448_());
        assertEquals("tkvm_enemies:dagger", archer.m_21205_().m_41720_().toString());
        game.run("tick 5"); // an arrow still in flight lands first
        standBesideUntilHurt(archer);
        // A 20-block move and 40 ticks must put a bow or crossbow back in hand.
        game.run("tp " + (archer.m_20185_() + 20) + " 64 " + archer.m_20189_());
        game.run("tick 40");
        assertTrue(archer.m_21205_().m_41720_().toString().matches("minecraft:(bow|crossbow)"));
    }

    @Test
    void aManAtArmsRunsOnlyOnceDownToAQuarterOfHisHealth() {
        Mob maa = summon("agatha_maa", 0, 64, 0);
        Mob villager = summon("minecraft:villager", 0, 64, 4);
        game.run("tick 5");
        // The villager hurting the Man-at-Arms makes it his target two ticks later.
        game.run("hurt " + maa.m_19879_() + " 1 by " + villager.m_19879_());
        game.run("tick 2");
        assertSame(villager, maa.m_5448_());
        maa.m_21153_(12.0F); // above 45 / 4
        game.run("tick 30");
        assertTrue(distance(maa, villager) < 6, "stands and fights");
        // 11.25 is exactly 45 / 4, so the threshold includes the quarter itself: at that health he
        // runs.
        maa.m_21153_(11.25F);
        game.run("tick 30");
        assertTrue(distance(maa, villager) > 8, "runs");
    }

    @Test
    void aHitUnitCallsItsFactionOnTheAttacker() {
        Mob knight = summon("agatha_knight", 0, 64, 5);
        Mob archer = summon("agatha_archer", 6, 64, 5);
        Mob villager = summon("minecraft:villager", 3, 64, 8);
        game.run("tick 20");
        assertNull(knight.m_5448_(), "a villager is no enemy");
        // Only after the villager hits the knight must both the knight and the archer six blocks
        // away target it, within 4 ticks.
        game.run("hurt " + knight.m_19879_() + " 1 by " + villager.m_19879_());
        game.run("tick 4");
        assertSame(villager, knight.m_5448_());
        assertSame(villager, archer.m_5448_(), "called in");
    }

    @Test
    void playersAreHuntedFromMinusFiveUnlessCreative() {
        Mob knight = summon("agatha_knight", 0, 64, 6);
        // At -4 the knight must leave the player alone for 40 ticks; at -5 it must pick the player
        // within 400.
        game.player.getPersistentData().m_128405_("AgathaReputation", -4);
        game.run("tick 40");
        assertNull(knight.m_5448_());
        game.player.getPersistentData().m_128405_("AgathaReputation", -5);
        tickUntil(() -> knight.m_5448_() != null, 400);
        assertSame(game.player, knight.m_5448_());

        Mob other = summon("agatha_knight", 0, 64, -6);
        // With this flag set, a second knight on the other side must leave the player alone for 40
        // ticks.
        game.player.m_150110_().f_35937_ = true;
        game.run("tick 40");
        assertNull(other.m_5448_(), "creative players are never targets");
    }

    @Test
    void aSquadMateBehindAWallTakesUpTheTargetItCannotSee() {
        // A stone wall 7 wide and 4 high at z -8 stands between the hidden knight at z -10 and the
        // zombie at z 5.
        for (int x = -3; x <= 3; x++) for (int y = 64; y <= 67; y++) game.run("setblock " + x + " " + y + " -8 minecraft:stone");
        Mob hidden = summon("agatha_knight", 0, 64, -10);
        Mob zombie = summon("minecraft:zombie", 0, 64, 5);
        // Both knights are kept home, so no stroll takes the hidden one round the wall.
        hidden.m_21446_(hidden.m_20183_(), 1);
        game.run("tick 60");
        assertNull(hidden.m_5448_(), "the wall hides the zombie");
        // The mate at x 6 stands clear of the wall; once it targets the zombie, the hidden knight
        // must take the same target within 200 ticks.
        Mob mate = summon("agatha_knight", 6, 64, 0);
        mate.m_21446_(mate.m_20183_(), 1);
        tickUntil(() -> hidden.m_5448_() != null, 200);
        assertSame(zombie, mate.m_5448_());
        assertSame(zombie, hidden.m_5448_());
    }

    @Test
    void anEnemyTenBlocksUpIsSeen() {
        Mob knight = summon("agatha_knight", 0, 64, 0);
        // The mason knight stands 10 blocks above the agatha knight and 3 along z, and must still
        // become its target.
        Mob above = summon("mason_knight", 0, 74, 3);
        tickUntil(() -> knight.m_5448_() != null, 400);
        assertSame(above, knight.m_5448_());
    }
}
