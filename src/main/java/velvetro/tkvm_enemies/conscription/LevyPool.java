/*
 * Tracks a per-player pool of free recruitments that regains one charge per configured interval of
 * game time. The pool is stored as a count and a timestamp in the player's persistent data. get
 * turns elapsed time into charges and writes both values back, so every read also updates the
 * stored state. spend calls get first and then removes one charge.
 */
package velvetro.tkvm_enemies.conscription;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * The free-recruitment pool: charges that refill over game time. The charge
 * count and its last recharge time live in the player's persistent data.
 */
public final class LevyPool {
    public static final String CHARGES_KEY = "LevyCharges";
    public static final String LAST_RECHARGE_KEY = "LevyRechargeTime";

    /** ticksToNext is 0 when the pool is full. */
    public record State(int charges, int max, long ticksToNext, long interval) {}

    private LevyPool() {}

    private static long now(ServerPlayer player) {
        return player.f_8924_.m_129783_().m_46467_();
    }

    /** Settles elapsed recharge and reports the state. */
    public static State get(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        int max = ConscriptionConfig.LEVY_POOL_SIZE.get();
        long interval = ConscriptionConfig.levyRechargeTicks();
        long now = now(player);
        if (!pd.m_128441_(CHARGES_KEY)) {
            pd.m_128405_(CHARGES_KEY, max); // first use starts full
            pd.m_128356_(LAST_RECHARGE_KEY, now);
        }
        // A stored count above the current LEVY_POOL_SIZE is cut down to that max, for example
        // after the config was lowered.
        int charges = Math.min(pd.m_128451_(CHARGES_KEY), max);
        long last = pd.m_128454_(LAST_RECHARGE_KEY);
        if (interval <= 0) charges = max; // no recharge interval: always full
        if (charges >= max) {
            last = now; // full: the timer restarts
        } else {
            long elapsed = now - last;
            if (elapsed < 0) { last = now; elapsed = 0; } // clock went backwards
            // Only whole intervals count, and the leftover time carries over. For example, with
            // interval 100, max 5 and 250 ticks elapsed, 1 charge becomes 3 and last moves forward
            // 200, so 50 ticks count toward the next charge.
            int gained = (int) Math.min(max - charges, elapsed / interval);
            charges += gained;
            last += gained * interval;
            if (charges >= max) last = now;
        }
        pd.m_128405_(CHARGES_KEY, charges);
        pd.m_128356_(LAST_RECHARGE_KEY, last);
        long ticksToNext = charges >= max ? 0 : Math.max(0, interval - (now - last));
        return new State(charges, max, ticksToNext, interval);
    }

    /** Uses one charge; spending from a full pool starts the recharge timer now. */
    public static void spend(ServerPlayer player) {
        State state = get(player);
        CompoundTag pd = player.getPersistentData();
        // spend does not check whether a charge is available; at zero charges the count stays at
        // 0.
        pd.m_128405_(CHARGES_KEY, Math.max(0, state.charges() - 1));
        if (state.charges() >= state.max()) pd.m_128356_(LAST_RECHARGE_KEY, now(player));
    }
}
