/*
 * Turns per-unit base prices and three reputation rates into hire prices, passing the rate math to
 * ConscriptionRules.priceMultiplier.
 */
package velvetro.tkvm_enemies.conscription;

/** Unit prices at a player's reputation; -1 = unavailable. */
public record PriceTable(int[] basePrices, double[] rates) {

    /** A table from base prices and the three reputation rates. */
    public static PriceTable of(int[] basePrices, double discountPerPoint,
            double honoredDiscount, double distrustPenaltyPerPoint) {
        return new PriceTable(basePrices,
                new double[] { discountPerPoint, honoredDiscount, distrustPenaltyPerPoint });
    }

    public int basePrice(ConscriptUnit unit) {
        // Base prices are indexed by the unit's ordinal; units beyond the end of a shorter array
        // fall back to the unit's own basePrice.
        return unit.ordinal() < basePrices.length ? basePrices[unit.ordinal()] : unit.basePrice();
    }

    private double rate(int index, double fallback) {
        return index < rates.length ? rates[index] : fallback;
    }

    /** Reputation price multiplier at these rates. */
    public double multiplier(int rep) {
        return ConscriptionRules.priceMultiplier(rep,
                rate(0, ConscriptionRules.DEFAULT_DISCOUNT_PER_POINT),
                rate(1, ConscriptionRules.DEFAULT_HONORED_DISCOUNT),
                rate(2, ConscriptionRules.DEFAULT_DISTRUST_PENALTY_PER_POINT));
    }

    /** The price at a given reputation, ignoring the hire gates; elites always pay base price. */
    public int priceAt(ConscriptUnit unit, int rep) {
        if (unit.isElite()) return basePrice(unit);
        // The price is rounded up: a base of 15 at rep 3 with the default rates gives ceil(15 *
        // 0.85) = 13.
        return (int) Math.ceil(basePrice(unit) * multiplier(rep));
    }

    public int priceFor(ConscriptUnit unit, int rep) {
        // Returns -1 when the unit can't be hired: the standing is -5 or below, or it is below the
        // unit's minStanding.
        if (!ConscriptionRules.canHire(rep) || rep < unit.minStanding()) return -1;
        return priceAt(unit, rep);
    }
}
