/*
 * Holds the pure reputation arithmetic shared by hiring and pricing. Reputation runs from -8 to 8,
 * and -5 or below counts as hostile. reputationPointCost gives the tribute cost of the next point,
 * and canHire and standingName classify a standing. priceMultiplier turns a standing and three
 * rates into the price factor that PriceTable applies.
 */
package velvetro.tkvm_enemies.conscription;

/** Pure reputation math: tribute values, points-per-tribute, price scaling, standing names. */
public final class ConscriptionRules {
    private ConscriptionRules() {}

    public static final int MIN_REPUTATION = -8;
    public static final int MAX_REPUTATION = 8;
    public static final int HOSTILE_AT_OR_BELOW = -5;

    /** Diamond = 1 point, netherite = 4 points. */
    public static final int DIAMOND_TRIBUTE_VALUE = 1;
    public static final int NETHERITE_TRIBUTE_VALUE = 4;
    /** One reputation point buys 10 combat-assist points. */
    public static final int ASSIST_POINTS_PER_TRIBUTE = 10;

    /** Combat-assist points a kill is worth, by what died. */
    public static final int MONSTER_ASSIST = 2;
    public static final int ENEMY_UNIT_ASSIST = 5;
    /** Health per tribute point. */
    public static final float HEALTH_PER_TRIBUTE = 20.0f;

    public static final double DEFAULT_DISCOUNT_PER_POINT = 0.05;
    public static final double DEFAULT_HONORED_DISCOUNT = 0.75;
    public static final double DEFAULT_DISTRUST_PENALTY_PER_POINT = 0.1;

    /** Tributes the next reputation point costs at the player's current standing. */
    public static int reputationPointCost(int currentRep) {
        // Any negative standing costs 2 per point, however deep it is. For example, currentRep -3
        // costs 2, currentRep 3 buys point 4 for 1, and currentRep 7 buys point 8 for 3.
        if (currentRep < 0) return 2;                                      // damaged trust: rebuilding is slow
        int nextPoint = currentRep + 1;                                    // cost of the point being bought
        if (nextPoint <= 4) return 1;                                      // up to Friendly: cheap
        if (nextPoint <= 7) return 2;                                      // Respected: pricey
        return 3;                                                          // Honored: triple
    }

    /** Units can be hired only above the Enemy threshold. */
    public static boolean canHire(int rep) {
        return rep > HOSTILE_AT_OR_BELOW;
    }

    /**
     * Price multiplier for a standing. Positive standing discounts per point, up to a
     * fixed discount at Honored; negative standing charges a per-point penalty; neutral
     * pays list price.
     */
    public static double priceMultiplier(int rep, double discountPerPoint,
            double honoredDiscount, double distrustPenaltyPerPoint) {
        // Only a rep of 8 or more uses the flat honored discount. With the default rates, rep 8
        // gives 0.25, rep 7 gives 1 - 0.05*7 = 0.65, and rep -3 gives 1 + 0.1*3 = 1.3.
        if (rep >= MAX_REPUTATION) return 1.0 - honoredDiscount;
        if (rep > 0) return 1.0 - discountPerPoint * rep;
        if (rep < 0) return 1.0 + distrustPenaltyPerPoint * -rep;
        return 1.0;
    }

    public static String standingName(int rep, boolean enemy) {
        // The enemy flag overrides the number, so a player flagged as an enemy reads as Enemy even
        // at a positive rep.
        return enemy ? "Enemy" : standingName(rep);
    }

    public static String standingName(int rep) {
        if (rep <= HOSTILE_AT_OR_BELOW) return "Enemy";
        if (rep < 0) return "Distrusted";
        if (rep == 0) return "Neutral";
        if (rep <= 4) return "Friendly";
        if (rep <= MAX_REPUTATION - 1) return "Respected";
        return "Honored";
    }
}
