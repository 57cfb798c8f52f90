/*
 * Guides a player back to good standing with factions they have wronged, keeping all of its state
 * in the player's persistent data. hearConfession picks and rotates the sought faction and quotes
 * the cost or the cooldown. pray checks for a bowl and a monk near a cross and starts the bowl
 * burning. The bowl later calls completeOffering, which turns pooled value into reputation points
 * and stamps the cooldown. Slaying a monk sets a ban, empties every pool and docks reputation, and
 * the clone handler copies these keys to the respawned player so dying does not reset them.
 */
package velvetro.tkvm_enemies.monastery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.event.ReputationManager;
import velvetro.tkvm_enemies.init.ModAdvancements;
import velvetro.tkvm_enemies.init.ModConfig;

/**
 * Restitution at the monastery.
 *
 * <p>A monk names the wronged faction the player currently seeks forgiveness
 * from; the player places an offering in a bowl near the cross and prays; the
 * offering burns, and each configured amount of value restores one point of
 * standing with that faction (see {@link #completeOffering}).</p>
 *
 * <p>Slaying a monk forbids all confession for a lockout, strips all accrued
 * restitution, and costs a flat reputation hit on every faction.</p>
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RestitutionManager {

    /**
     * Half-extents of the box searched around the cross: 3 blocks each way horizontally and 2
     * vertically, so a 7x5x7 region.
     */
    private static final int BOWL_SEARCH_XZ = 3;
    private static final int BOWL_SEARCH_Y = 2;

    /** Persistent-data key: the ordinal of the faction currently sought. */
    private static final String TARGET_KEY = "RestitutionTarget";

    /** Persistent-data key: game time until which all confession is refused. */
    private static final String BANNED_UNTIL_KEY = "RestitutionBannedUntil";

    /** Persistent-data key: game-time day index of the last completed penance. */
    private static final String PENANCE_DAY_KEY = "PenanceLastDay";

    /** Persistent-data key: consecutive-day streak of completed penances. */
    private static final String PENANCE_STREAK_KEY = "PenanceStreak";

    /**
     * Holds only static members and is never instantiated.
     */
    private RestitutionManager() {}

    // ---------------------------------------------------------------------
    // Status
    // ---------------------------------------------------------------------

    /** Remaining desecration ban in ticks, or 0 when confession is allowed. */
    public static long banRemaining(Player player) {
        // Subtracts the current game time from the stored ban end, and Math.max turns an expired
        // ban into 0 rather than a negative; e.g. a ban ending at 12000 read at time 10000 leaves
        // 2000 ticks.
        long until = player.getPersistentData().m_128454_(BANNED_UNTIL_KEY);
        return Math.max(0, until - player.m_9236_().m_46467_());
    }

    public static boolean isDesecrated(Player player) {
        return banRemaining(player) > 0;
    }

    /**
     * The faction argument is ignored: a ban bars penance toward every faction alike.
     */
    public static boolean isDesecrated(Player player, ConscriptFaction faction) {
        return isDesecrated(player);
    }

    /** Factions with negative standing, worst standing first. */
    private static List<ConscriptFaction> wronged(Player player) {
        // Only strictly negative standing counts, so a faction at exactly zero is not listed.
        List<ConscriptFaction> out = new ArrayList<>();
        for (ConscriptFaction f : ConscriptFaction.values()) {
            if (player.getPersistentData().m_128451_(f.reputationKey()) < 0) {
                out.add(f);
            }
        }
        // An ascending sort puts the most negative standing first, e.g. -7 before -2; List.sort is
        // stable, so ties keep the order of values().
        out.sort(Comparator.comparingInt(f -> player.getPersistentData().m_128451_(f.reputationKey())));
        return out;
    }

    /**
     * The faction the player currently seeks forgiveness from: the stored
     * target if still wronged, otherwise the one with the worst standing.
     */
    @Nullable
    public static ConscriptFaction penanceTarget(Player player) {
        List<ConscriptFaction> wronged = wronged(player);
        if (wronged.isEmpty()) return null;
        CompoundTag data = player.getPersistentData();
        // The stored target is honoured only while that faction is still wronged; once it is
        // restored, the worst faction is chosen instead.
        if (data.m_128441_(TARGET_KEY)) {
            int set = data.m_128451_(TARGET_KEY);
            for (ConscriptFaction f : wronged) {
                if (f.ordinal() == set) return f;
            }
        }
        return wronged.get(0);
    }

    /** Current server game time in ticks. */
    private static long now(ServerPlayer player) {
        // Cooldown stamps and penance days both read this one clock, so they stay comparable with
        // each other.
        return player.f_8924_.m_129783_().m_46467_();
    }

    /** Cooldown between penances, in ticks. */
    private static long cooldownTicks() {
        // Minutes times 60 seconds times 20 ticks, rounded; e.g. 30 minutes gives 36000 ticks and
        // 0.5 minutes gives 600.
        return Math.round(ModConfig.RESTITUTION_COOLDOWN_MINUTES.get() * 60.0 * 20.0);
    }

    /** Remaining cooldown on a faction's penance, in ticks (0 when ready). */
    public static long cooldownRemaining(ServerPlayer player, ConscriptFaction faction) {
        long last = player.getPersistentData().m_128454_(faction.restitutionTimeKey());
        // A stamp of zero or less means no penance was ever recorded for this faction, so there is
        // no cooldown.
        if (last <= 0) return 0;
        // E.g. a last penance at 1000, a cooldown of 36000 and a current time of 20000 leave 17000
        // ticks.
        return Math.max(0, last + cooldownTicks() - now(player));
    }

    private static String formatTicks(long ticks) {
        // Adding 19 before dividing rounds partial seconds up, so a single tick shows 0:01 rather
        // than 0:00; e.g. 2410 ticks becomes 121 seconds, shown as "2:01".
        long seconds = (ticks + 19) / 20;
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }

    /** Speaks as the monk: gold name prefix followed by a white italic line. */
    private static void say(MonkEntity monk, ServerPlayer player, String line) {
        player.m_213846_(
                Component.m_237113_("<").m_7220_(monk.m_5446_()).m_130946_("> ").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(Component.m_237113_(line).m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC)));
    }

    // ---------------------------------------------------------------------
    // Confession
    // ---------------------------------------------------------------------

    /**
     * Hears a player's confession: names the faction whose forgiveness they
     * seek, its standing, and either the remaining cooldown or the cost of
     * each point of restitution.
     */
    public static void hearConfession(MonkEntity monk, ServerPlayer player) {
        // The ban is checked first, so a desecrated player hears nothing about factions or costs.
        if (isDesecrated(player)) {
            say(monk, player, "I will pray for you, though I fear it is in vain. No monastery will hear your confession for "
                    + formatTicks(banRemaining(player)) + ".");
            return;
        }
        List<ConscriptFaction> wronged = wronged(player);
        if (wronged.isEmpty()) {
            say(monk, player, "You carry no sin before the Agathians or the Masons, child. Go in peace.");
            return;
        }
        // Never null here, because the wronged list is not empty.
        ConscriptFaction aim = penanceTarget(player);
        // With more than one wronged faction, each confession rotates to the next one.
        if (wronged.size() > 1) {
            // Steps one past the stored or worst target. With no stored target, the first
            // confession therefore names the second-worst faction: wronged [A -7, M -2] gives aim
            // A, which rotates to M and is stored. The next confession finds M still stored and
            // wronged, and rotates back to A.
            aim = wronged.get((wronged.indexOf(aim) + 1) % wronged.size());
            // Storing the ordinal makes pray and completeOffering aim at the faction just named.
            player.getPersistentData().m_128405_(TARGET_KEY, aim.ordinal());
        }
        CompoundTag data = player.getPersistentData();
        int rep = data.m_128451_(aim.reputationKey());
        // Cooldowns are kept per faction, so one faction can be ready while another still waits.
        long wait = cooldownRemaining(player, aim);
        String aimLine = "You seek the forgiveness of the " + aim.pluralName() + " (standing " + rep + ").";

        if (wait > 0) {
            say(monk, player, aimLine + " You have done penance enough for now. Return in "
                    + formatTicks(wait) + ".");
        } else {
            int cost = ModConfig.RESTITUTION_COST_PER_POINT.get();
            int held = data.m_128451_(aim.restitutionKey());
            // held is the value left over from earlier offerings that fell short of the full cost.
            String owed = held > 0 ? " Your past offerings count for " + held + "." : "";
            say(monk, player, aimLine + " Place your offering in the bowl and pray at the cross. Each step toward grace asks "
                    + cost + " coins of value." + owed);
        }
        if (wronged.size() > 1) {
            // Names the faction the next confession will rotate to; with two wronged factions this
            // is simply the other one.
            ConscriptFaction other = wronged.get((wronged.indexOf(aim) + 1) % wronged.size());
            player.m_213846_(Component.m_237113_(
                            "(Speak to the monk again to seek the " + other.pluralName() + "' forgiveness instead.)")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    // ---------------------------------------------------------------------
    // Praying & the offering bowl
    // ---------------------------------------------------------------------

    /**
     * The player prays at the cross: finds a nearby offering bowl and a monk
     * and, if penance is due, lights the offering for the sought faction.
     *
     * @param cross the cross block the player interacted with
     */
    public static void pray(ServerLevel level, BlockPos cross, ServerPlayer player) {
        // The checks run bowl, burning, empty, then monk, and each failure stops with a short
        // message; nothing is consumed or stored until every check passes.
        OfferingBowlBlockEntity bowl = findBowl(level, cross);
        if (bowl == null) {
            player.m_5661_(Component.m_237113_("Place your offering in a bowl near the cross.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (bowl.isBurning()) {
            player.m_5661_(Component.m_237113_("The offering is already burning.")
                    .m_130940_(ChatFormatting.GOLD), true);
            return;
        }
        if (bowl.isEmpty()) {
            player.m_5661_(Component.m_237113_("The bowl is empty.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        MonkEntity monk = findMonk(level, cross);
        if (monk == null) {
            player.m_5661_(Component.m_237113_("There is no one here to hear your confession.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // A desecrated player skips the target and cooldown checks and still lights the bowl. The
        // flag travels with the burn, so completeOffering refuses the result and reports it.
        boolean desecrated = isDesecrated(player);
        ConscriptFaction target = penanceTarget(player);
        if (!desecrated) {
            if (target == null) {
                say(monk, player, "You carry no sin to cleanse, child. Keep your offering.");
                return;
            }
            long wait = cooldownRemaining(player, target);
            if (wait > 0) {
                say(monk, player, "You have done penance enough before the " + target.pluralName()
                        + " for now. Return in " + formatTicks(wait) + ".");
                return;
            }
        }
        // AGATHA is passed only when no faction is wronged, which here means the player is
        // desecrated, so the faction is never used. The offering value is captured now, at
        // lighting time.
        bowl.startBurning(player.m_20148_(),
                target == null ? ConscriptFaction.AGATHA : target,
                bowl.offeringValue(), desecrated);
    }

    /**
     * The offering has burned out: the offered value joins the faction's
     * carried restitution, and each full cost in it restores one point of
     * standing, up to the configured maximum per offering.
     */
    public static void completeOffering(ServerLevel level, UUID playerId, ConscriptFaction faction,
            int offeringValue, boolean desecrated) {
        // The player is looked up by UUID because the burn outlasts the prayer; if that player is
        // not online, the method returns and nothing is recorded.
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
        if (player == null) return;
        // The ban is checked again because the player may have slain a monk while the offering
        // burned.
        if (desecrated || isDesecrated(player, faction)) {
            player.m_213846_(Component.m_237113_("Your sins cannot be cleansed.")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            return;
        }
        CompoundTag data = player.getPersistentData();
        int rep = data.m_128451_(faction.reputationKey());
        int cost = ModConfig.RESTITUTION_COST_PER_POINT.get();
        int maxPoints = ModConfig.RESTITUTION_MAX_POINTS.get();
        // Carried value from earlier short offerings is added to this one before any points are
        // bought.
        int pooled = data.m_128451_(faction.restitutionKey()) + offeringValue;
        int gained = 0;
        // Stops at whichever comes first: too little value, standing back to zero, or the
        // per-offering cap. E.g. cost 10, cap 3, carried 4, offering 35, standing -5: pooled 39
        // buys three points, leaving standing -2 and 9 carried.
        while (pooled >= cost && rep < 0 && gained < maxPoints) {
            pooled -= cost;
            ReputationManager.modifyReputation(player, faction, 1);
            // Standing is reread from the data after each change, so the loop test and the
            // messages follow whatever modifyReputation stored.
            rep = data.m_128451_(faction.reputationKey());
            gained++;
        }
        // Nothing carries over once standing is whole again.
        if (rep >= 0) pooled = 0;
        data.m_128405_(faction.restitutionKey(), pooled);

        if (gained > 0) {
            // The cooldown starts only when at least one point was gained; an offering under the
            // cost just grows the pool and sets no cooldown.
            data.m_128356_(faction.restitutionTimeKey(), now(player));
            ModAdvancements.grant(player, ModAdvancements.CONFESS);
            if (rep >= 0) ModAdvancements.grant(player, ModAdvancements.DEVILS_ADVOCATE);
            recordPenanceDay(player);
            player.m_213846_(Component.m_237113_(rep >= 0
                    ? "Your sins have been cleansed." : "Your sins have been partly cleansed.")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            if (rep < 0 && pooled > 0) {
                player.m_213846_(Component.m_237113_("(" + pooled + " coins of value carry toward your next penance.)")
                        .m_130940_(ChatFormatting.GRAY));
            }
        } else {
            player.m_213846_(Component.m_237113_("Your offering has been received, but your penance is not yet complete. ("
                            + pooled + "/" + cost + ")")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Only the day's first completed penance advances the streak (Penitent advancement). */
    private static void recordPenanceDay(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Day index = game time / 24000, so ticks 0 to 23999 are day 0.
        long day = now(player) / 24000L;
        // Long.MIN_VALUE marks a player who has never done penance: it never equals a real day,
        // and adding 1 to it cannot overflow, so the first penance starts the streak at 1.
        long last = data.m_128441_(PENANCE_DAY_KEY) ? data.m_128454_(PENANCE_DAY_KEY) : Long.MIN_VALUE;
        int streak = data.m_128451_(PENANCE_STREAK_KEY);
        if (day == last) return;
        // Penances on days 5, 6 and 7 give a streak of 1, 2, 3 and grant penitent; a skipped day
        // resets the streak to 1.
        streak = (day == last + 1) ? streak + 1 : 1;
        data.m_128356_(PENANCE_DAY_KEY, day);
        data.m_128405_(PENANCE_STREAK_KEY, streak);
        if (streak >= 3) ModAdvancements.grant(player, ModAdvancements.PENITENT);
    }

    /**
     * The offering bowl nearest the cross — preferring bowls that hold an
     * offering.
     */
    @Nullable
    private static OfferingBowlBlockEntity findBowl(ServerLevel level, BlockPos cross) {
        OfferingBowlBlockEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(cross.m_7918_(-BOWL_SEARCH_XZ, -BOWL_SEARCH_Y, -BOWL_SEARCH_XZ),
                cross.m_7918_(BOWL_SEARCH_XZ, BOWL_SEARCH_Y, BOWL_SEARCH_XZ))) {
            if (!(level.m_7702_(pos) instanceof OfferingBowlBlockEntity bowl)) continue;
            double d = pos.m_123331_(cross);
            // Subtracting 1000 ranks any bowl holding an offering above every empty one, since
            // distances inside the 7x5x7 box are far smaller. The nearest full bowl wins; failing
            // that, the nearest empty bowl, which pray then reports as empty.
            if (!bowl.isEmpty()) d -= 1000.0;
            // The strict comparison keeps the first bowl found when two tie.
            if (d < bestDist) {
                bestDist = d;
                best = bowl;
            }
        }
        return best;
    }

    /**
     * Nearest monk within the configured range of the cross, or null if none. The distance is
     * measured to the block's horizontal centre but to its bottom face vertically.
     */
    @Nullable
    private static MonkEntity findMonk(ServerLevel level, BlockPos cross) {
        double range = ModConfig.MONK_RANGE.get();
        // The cross's block box is grown by range on every side, so the search area is a cube
        // rather than a sphere.
        List<MonkEntity> monks = level.m_6443_(MonkEntity.class, new AABB(cross).m_82400_(range), LivingEntity::m_6084_);
        MonkEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (MonkEntity monk : monks) {
            double d = monk.m_20275_(cross.m_123341_() + 0.5, cross.m_123342_(), cross.m_123343_() + 0.5);
            if (d < bestDist) {
                bestDist = d;
                best = monk;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------------
    // Desecration (slaying a monk)
    // ---------------------------------------------------------------------

    /** Slaying a monk (directly or by a conscript) desecrates the slayer. */
    @SubscribeEvent
    public static void onMonkDeath(LivingDeathEvent event) {
        // Returns early unless the dead entity is a monk.
        if (!(event.getEntity() instanceof MonkEntity) || event.getEntity().m_9236_().m_5776_()) return;
        Entity source = event.getSource().m_7639_();
        Player killer = null;
        if (source instanceof Player p) {
            killer = p;
        } else if (source instanceof Mob m && ConscriptionManager.isConscript(m)) {
            // A conscript's owner takes the blame. If the owner is null, the method returns below
            // and no one is punished.
            killer = ConscriptionManager.getOwner(m);
        }
        if (killer == null) return;
        if (killer instanceof ServerPlayer sp) {
            ModAdvancements.grant(sp, ModAdvancements.SACRILEGE);
        }
        long lockout = Math.round(ModConfig.DESECRATION_LOCKOUT_MINUTES.get() * 60.0 * 20.0);
        long banUntil = killer.m_9236_().m_46467_() + lockout;
        CompoundTag data = killer.getPersistentData();
        // Only ever extends a ban: a longer ban already stored is kept.
        if (banUntil > data.m_128454_(BANNED_UNTIL_KEY)) {
            data.m_128356_(BANNED_UNTIL_KEY, banUntil);
        }
        int penalty = ModConfig.DESECRATION_PENALTY.get();
        for (ConscriptFaction f : ConscriptFaction.values()) {
            // Every faction's pooled restitution is cleared, but its cooldown stamp is left as it
            // was.
            data.m_128405_(f.restitutionKey(), 0);
            // A penalty of zero or less leaves reputation untouched.
            if (penalty > 0) ReputationManager.modifyReputation(killer, f, -penalty);
        }
        killer.m_213846_(Component.m_237113_(
                        "You have slain a holy brother. No monastery will hear your confession for " + formatTicks(lockout) + ".")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    // ---------------------------------------------------------------------
    // Death persistence
    // ---------------------------------------------------------------------

    /** Restitution, streaks, and any desecration ban survive death. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only a respawn after death copies data; other clones return at once.
        if (!event.isWasDeath()) return;
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        for (ConscriptFaction f : ConscriptFaction.values()) {
            // Each faction's pool and cooldown stamp are copied whether or not they were ever set.
            newData.m_128405_(f.restitutionKey(), oldData.m_128451_(f.restitutionKey()));
            newData.m_128356_(f.restitutionTimeKey(), oldData.m_128454_(f.restitutionTimeKey()));
        }
        if (oldData.m_128441_(TARGET_KEY)) {
            newData.m_128405_(TARGET_KEY, oldData.m_128451_(TARGET_KEY));
        }
        if (oldData.m_128441_(BANNED_UNTIL_KEY)) {
            newData.m_128356_(BANNED_UNTIL_KEY, oldData.m_128454_(BANNED_UNTIL_KEY));
        }
        if (oldData.m_128441_(PENANCE_DAY_KEY)) {
            newData.m_128356_(PENANCE_DAY_KEY, oldData.m_128454_(PENANCE_DAY_KEY));
        }
        // The streak is always copied, but the day is copied only if present, so a player who has
        // never done penance keeps the Long.MIN_VALUE starting case.
        newData.m_128405_(PENANCE_STREAK_KEY, oldData.m_128451_(PENANCE_STREAK_KEY));
    }
}
