/*
 * Holds the last state received from the server in static fields: update assigns every field of a
 * ManuscriptStatePacket in one pass, bumps version and stamps the arrival time, and the accessors
 * serve screens from those fields. Per-faction and per-unit-type values sit in arrays indexed by
 * enum ordinal, soldiers in parallel arrays indexed by position. Most accessors bounds-check and
 * fall back to zero, null or a default cap, so reads before the first sync still work. Countdowns
 * are stored as of the sync and reduced by game time elapsed since.
 */
package velvetro.tkvm_enemies.client;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.Currency;
import velvetro.tkvm_enemies.conscription.PriceTable;
import velvetro.tkvm_enemies.network.ManuscriptStatePacket;

/**
 * Client-side mirror of the player's standing, synced by {@link ManuscriptStatePacket}. Nothing
 * on the client is authoritative.
 */
public final class ClientManuscriptState {

    /**
     * retinueFaction starts at -1 so retinueFaction() returns null until a packet supplies a valid
     * ordinal.
     */
    private static int agathaRep, masonRep, retinue, retinueFaction = -1, maxRetinue;
    /**
     * Empty arrays rather than null let the length checks in the accessors return defaults before
     * the first update.
     */
    private static int[] typeCounts = new int[0], typeCaps = new int[0];
    private static int[] tributePools = new int[0], assistPools = new int[0];
    private static float[] healingPools = new float[0];
    private static long[] restitutionCooldowns = new long[0];
    private static long restitutionBan;
    private static int enemyMask, allyMask;
    private static boolean nametags = false;
    private static boolean monasteryKnown;
    private static int monasteryX, monasteryZ, levyCharges, levyMax;
    private static long levyTicksToNext, levyInterval;
    /** The game time the last packet arrived, so countdowns keep ticking between syncs. */
    private static long receivedAt;
    private static PriceTable prices = new PriceTable(new int[0], new double[0]);
    private static Currency currency = new Currency(List.of());
    /**
     * Index i of ids, units and orders describes the same soldier; slots and posts hold two ints
     * per soldier, at 2i and 2i+1.
     */
    private static int[] soldierIds = new int[0], soldierUnits = new int[0],
            soldierOrders = new int[0], soldierSlots = new int[0], soldierPosts = new int[0];

    // Stashed soldiers.
    private static int[] stashedIds = new int[0], stashedUnits = new int[0];
    private static float[] stashedHealth = new float[0];
    private static byte[] stashedQueued = new byte[0];
    private static int stashed, stashMode;

    private static float formationHeading;
    private static int formationMode;
    private static double anchorX, anchorZ;
    private static boolean hasFlag, toFlag;
    private static double flagX, flagZ;

    private static int discipline = 1;
    private static int version;

    /** A counter bumped on every sync, so screens can tell the state changed. */
    public static int version() { return version; }
    public static int discipline() { return discipline; }
    public static float formationHeading() { return formationHeading; }
    public static int formationMode() { return formationMode; }
    public static double anchorX() { return anchorX; }
    public static double anchorZ() { return anchorZ; }
    public static boolean hasFlag() { return hasFlag; }
    public static double flagX() { return flagX; }
    public static double flagZ() { return flagZ; }
    public static boolean marchingToFlag() { return toFlag; }

    public static int stashed() { return stashed; }
    public static int stashedId(int i) { return stashedIds[i]; }
    public static float stashedHealth(int i) { return i < stashedHealth.length ? stashedHealth[i] : 0; }
    public static boolean stashedQueued(int i) { return i < stashedQueued.length && stashedQueued[i] != 0; }
    /**
     * A missing entry or an ordinal outside ConscriptUnit.values() yields null, so callers must
     * handle null.
     */
    @Nullable public static ConscriptUnit stashedUnit(int i) {
        int ordinal = i < stashedUnits.length ? stashedUnits[i] : -1;
        ConscriptUnit[] units = ConscriptUnit.values();
        return ordinal >= 0 && ordinal < units.length ? units[ordinal] : null;
    }
    public static int stashMode() { return stashMode; }

    private ClientManuscriptState() {}

    /**
     * Replaces every field with the packet's values instead of merging, so nothing from an older
     * packet survives. receivedAt is taken last, which resets elapsed() to zero for all
     * countdowns.
     */
    public static void update(ManuscriptStatePacket p) {
        agathaRep = p.agathaRep();
        masonRep = p.masonRep();
        retinue = p.retinue();
        retinueFaction = p.retinueFaction();
        maxRetinue = p.maxRetinue();
        typeCounts = p.typeCounts();
        typeCaps = p.typeCaps();
        tributePools = p.tributePools();
        assistPools = p.assistPools();
        healingPools = p.healingPools();
        restitutionCooldowns = p.restitutionCooldowns();
        restitutionBan = p.restitutionBan();
        enemyMask = p.enemyMask();
        allyMask = p.allyMask();
        nametags = p.nametags();
        monasteryKnown = p.monasteryKnown();
        monasteryX = p.monasteryX();
        monasteryZ = p.monasteryZ();
        levyCharges = p.levyCharges();
        levyMax = p.levyMax();
        levyTicksToNext = p.levyTicksToNext();
        levyInterval = p.levyInterval();
        prices = p.prices();
        currency = p.currency();
        soldierIds = p.soldierIds();
        soldierUnits = p.soldierUnits();
        soldierOrders = p.soldierOrders();
        soldierSlots = p.soldierSlots();
        soldierPosts = p.soldierPosts();
        stashedIds = p.stashedIds();
        stashedUnits = p.stashedUnits();
        stashedHealth = p.stashedHealth();
        stashedQueued = p.stashedQueued();
        // The stash size is not sent on its own; it is derived from the length of stashedIds.
        stashed = stashedIds.length;
        stashMode = p.stashMode();
        formationHeading = p.formationHeading();
        formationMode = p.formationMode();
        anchorX = p.anchorX();
        anchorZ = p.anchorZ();
        hasFlag = p.hasFlag();
        flagX = p.flagX();
        flagZ = p.flagZ();
        toFlag = p.toFlag();
        discipline = p.discipline();
        version++;
        receivedAt = gameTime();
    }

    public static int reputation(ConscriptFaction f) {
        return f == ConscriptFaction.AGATHA ? agathaRep : masonRep;
    }

    public static int retinue() { return retinue; }
    public static int maxRetinue() { return maxRetinue; }
    /**
     * Pools are indexed by faction ordinal; a faction past the end of the array reads as 0.
     */
    public static int tributePool(ConscriptFaction f) { return f.ordinal() < tributePools.length ? tributePools[f.ordinal()] : 0; }
    public static int assistPool(ConscriptFaction f) { return f.ordinal() < assistPools.length ? assistPools[f.ordinal()] : 0; }
    public static float healingPool(ConscriptFaction f) { return f.ordinal() < healingPools.length ? healingPools[f.ordinal()] : 0; }
    public static long restitutionCooldown(ConscriptFaction f) {
        long stored = f.ordinal() < restitutionCooldowns.length ? restitutionCooldowns[f.ordinal()] : 0L;
        // Example: a stored 200 ticks with 50 ticks since the sync gives 150; after 300 ticks it
        // stays at 0 instead of going negative.
        return Math.max(0L, stored - elapsed());
    }
    public static boolean monasteryKnown() { return monasteryKnown; }
    public static int monasteryX() { return monasteryX; }
    public static int monasteryZ() { return monasteryZ; }
    public static boolean nametags() { return nametags; }
    /**
     * Each faction owns the bit at its ordinal: ordinal 1 tests bit value 2, so allyMask 3 marks
     * ordinals 0 and 1 as allied.
     */
    public static boolean isAllied(ConscriptFaction f) { return (allyMask & (1 << f.ordinal())) != 0; }
    public static boolean isEnemy(ConscriptFaction f) { return (enemyMask & (1 << f.ordinal())) != 0; }
    /** Ticks until the next restitution is accepted. */
    public static long restitutionBan() { return Math.max(0L, restitutionBan - elapsed()); }

    /** Ticks since the last packet arrived. */
    private static long elapsed() {
        // Clamped at 0 so a game time below receivedAt, such as the 0 returned when f_91073_ is
        // null, never lengthens a countdown.
        return Math.max(0, gameTime() - receivedAt);
    }

    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
    }

    public static int typeCount(ConscriptUnit.UnitType type) {
        return type.ordinal() < typeCounts.length ? typeCounts[type.ordinal()] : 0;
    }

    public static int typeCap(ConscriptUnit.UnitType type) {
        // Unlike typeCount, a missing entry falls back to the type's defaultCap() rather than 0,
        // so a cap is shown before the first sync.
        return type.ordinal() < typeCaps.length ? typeCaps[type.ordinal()] : type.defaultCap();
    }

    public static PriceTable prices() { return prices; }
    public static Currency currency() { return currency; }
    public static int levyMax() { return levyMax; }

    /**
     * Taking the smallest of the three lengths keeps soldierId, soldierUnit and soldierOrder in
     * range for any i below the count, even if the packet's arrays differ in length.
     */
    public static int soldierCount() { return Math.min(soldierIds.length, Math.min(soldierUnits.length, soldierOrders.length)); }
    public static ConscriptOrders.Order soldierOrder(int i) { return ConscriptOrders.Order.byId(soldierOrders[i]); }

    /** Whether the soldier at {@code i} has a formation slot. */
    public static boolean soldierPlaced(int i) {
        // Checks that both ints of the pair exist and treats Integer.MIN_VALUE in the first as no
        // slot; soldierRight and soldierForward do no checks, so call them only when this returns
        // true.
        return i * 2 + 1 < soldierSlots.length && soldierSlots[i * 2] != Integer.MIN_VALUE;
    }

    public static int soldierRight(int i) { return soldierSlots[i * 2]; }

    /** Whether the soldier at {@code i} holds a post. */
    public static boolean soldierHasPost(int i) {
        // Same two-int encoding as the slots, with Integer.MIN_VALUE meaning no post; guard
        // soldierPostX and soldierPostZ with this.
        return i * 2 + 1 < soldierPosts.length && soldierPosts[i * 2] != Integer.MIN_VALUE;
    }

    /** The coordinates of the post held by the soldier at {@code i}. */
    public static int soldierPostX(int i) { return soldierPosts[i * 2]; }
    public static int soldierPostZ(int i) { return soldierPosts[i * 2 + 1]; }
    public static int soldierForward(int i) { return soldierSlots[i * 2 + 1]; }

    public static int soldierId(int i) { return soldierIds[i]; }

    @Nullable
    public static ConscriptUnit soldierUnit(int i) {
        ConscriptUnit[] values = ConscriptUnit.values();
        int u = soldierUnits[i];
        // An out-of-range ordinal gives null rather than an exception; the index i itself is not
        // range-checked.
        return u >= 0 && u < values.length ? values[u] : null;
    }

    @Nullable
    public static ConscriptFaction retinueFaction() {
        ConscriptFaction[] values = ConscriptFaction.values();
        return retinueFaction >= 0 && retinueFaction < values.length ? values[retinueFaction] : null;
    }

    /**
     * The banked levy charges as of now, extrapolated from the last sync and capped at the
     * maximum.
     */
    public static int levyCharges() {
        // An interval of 0 or less, or a bank already at the maximum, reports levyMax.
        if (levyInterval <= 0 || levyCharges >= levyMax) return levyMax;
        long elapsed = elapsed();
        if (elapsed < levyTicksToNext) return levyCharges;
        // The first charge lands once levyTicksToNext has passed, then one per interval. Example:
        // 1 charge, max 3, next in 100, interval 600 and 750 ticks elapsed gives 1 + 650 / 600 = 2
        // earned, so min(3, 3) = 3.
        int earned = 1 + (int) ((elapsed - levyTicksToNext) / levyInterval);
        return Math.min(levyMax, levyCharges + earned);
    }

    /** Ticks until the next charge, or 0 when the bank is full. */
    public static long ticksToNextLevy() {
        // Uses the extrapolated levyCharges(), so this drops to 0 as soon as the bank fills, not
        // only at the next sync.
        if (levyInterval <= 0 || levyCharges() >= levyMax) return 0;
        long elapsed = elapsed();
        if (elapsed < levyTicksToNext) return levyTicksToNext - elapsed;
        // Past the first charge, the remainder of the current interval is left. Example: next in
        // 100, interval 600 and 250 elapsed gives 600 - 150 % 600 = 450.
        return levyInterval - (elapsed - levyTicksToNext) % levyInterval;
    }

    /** m:ss for a tick count, rounded up to whole seconds. */
    public static String formatTicks(long ticks) {
        // Adding 19 before dividing by 20 rounds up: 1 or 20 ticks give 0:01, 21 gives 0:02, and
        // 1210 gives 61 seconds, shown as 1:01.
        long seconds = (ticks + 19) / 20;
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }
}
