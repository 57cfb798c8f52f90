/*
 * Pins the reputation arithmetic of ConscriptionRules at its thresholds: who may hire, what a
 * reputation point costs, the price multiplier and the standing name. Each case sits just on one
 * side of a boundary, so a shifted threshold shows up as a single failing assertion.
 */
package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The reputation rules that hiring and pricing rest on. */
class ConscriptionRulesTest {

    @Test
    void hiringNeedsStandingAboveTheEnemyThreshold() {
        // -5 is refused and -4 allowed, so -4 is the lowest standing that may hire.
        assertFalse(ConscriptionRules.canHire(-5));
        assertTrue(ConscriptionRules.canHire(-4));
    }

    @Test
    void pointCostRisesWithStandingAndIsFlatWhenNegative() {
        // A negative standing costs 2; from 0 up the cost grows by band, 1 at 3, 2 at 4 and 3 at
        // 7.
        assertEquals(2, ConscriptionRules.reputationPointCost(-3));
        assertEquals(1, ConscriptionRules.reputationPointCost(3));
        assertEquals(2, ConscriptionRules.reputationPointCost(4));
        assertEquals(3, ConscriptionRules.reputationPointCost(7));
    }

    @Test
    void priceMultiplierDiscountsPenalisesAndCapsAtHonored() {
        // The defaults are passed in, so the expected values follow from them: at 8 (Honored) the
        // price is a quarter of base, at 7 it is 35% below, at 0 unchanged and at -3 30% above.
        double d = ConscriptionRules.DEFAULT_DISCOUNT_PER_POINT, h = ConscriptionRules.DEFAULT_HONORED_DISCOUNT,
                p = ConscriptionRules.DEFAULT_DISTRUST_PENALTY_PER_POINT;
        assertEquals(0.25, ConscriptionRules.priceMultiplier(8, d, h, p), 1e-9);
        assertEquals(0.65, ConscriptionRules.priceMultiplier(7, d, h, p), 1e-9);
        assertEquals(1.0, ConscriptionRules.priceMultiplier(0, d, h, p), 1e-9);
        assertEquals(1.3, ConscriptionRules.priceMultiplier(-3, d, h, p), 1e-9);
    }

    @Test
    void standingNamesFollowTheThresholdsAndTheEnemyFlag() {
        assertEquals("Enemy", ConscriptionRules.standingName(-5));
        assertEquals("Distrusted", ConscriptionRules.standingName(-1));
        assertEquals("Neutral", ConscriptionRules.standingName(0));
        assertEquals("Friendly", ConscriptionRules.standingName(4));
        assertEquals("Respected", ConscriptionRules.standingName(7));
        assertEquals("Honored", ConscriptionRules.standingName(8));
        // With the enemy flag set, even a standing of 8 is named Enemy.
        assertEquals("Enemy", ConscriptionRules.standingName(8, true));
    }
}
