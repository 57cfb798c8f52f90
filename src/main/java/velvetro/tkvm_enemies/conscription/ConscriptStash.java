/*
 * Runs per-player stash and deploy operations as a small state machine kept in OPS and advanced by
 * onServerTick once per server tick. request, called with an action code and a soldier id, creates
 * an Op through begin or extends a running one. The tick first holds the op in a stand-still
 * channel until readyAt, cancelling it when disturbed reports a reason. After that it performs one
 * stashOne or deployOne per step, waiting stepTicks between steps. Both paths change the shared
 * ConscriptRoster, which holds the stashed NBT, and report each change through
 * ConscriptionManager.sendState. An op ends on logout, death, a fight, or when no work is left.
 */
package velvetro.tkvm_enemies.conscription;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Stashing conscripts into the roster and deploying them back into the world.
 *
 * <p>Each operation starts with a stand-still channel that moving, acting or a fight cancels, and then
 * handles one soldier per step, the steps spaced apart by the configured stash time.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConscriptStash {

    /**
     * Values returned by mode; NONE means the player has no Op.
     */
    public static final int NONE = 0;
    public static final int STASHING = 1;   // pulling conscripts in
    public static final int DEPLOYING = 2;  // putting them back out

    /**
     * Codes passed to request; any other value takes the deploy path and behaves like
     * ACTION_DEPLOY_ALL.
     */
    public static final int ACTION_STASH = 0;   // stash everyone in range
    public static final int ACTION_DEPLOY_ALL = 1;
    public static final int ACTION_DEPLOY_ONE = 2;
    public static final int ACTION_STOP = 3;

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Squared horizontal drift that cancels a channel in progress. */
    private static final double MOVE_TOLERANCE_SQR = 0.25;
    /** How long after pressing a button before jumping or swinging cancels it. */
    private static final long ACTION_GRACE_TICKS = 10;

    /** One running operation. Exactly one per player at a time — see {@link #request}. */
    private static final class Op {
        final int mode;
        long nextAt;                                 // game time of the next step
        int done;                                    // how many we have actually changed
        /**
         * Holds references to blobs in the roster's stash; isQueued and request compare them by
         * identity.
         */
        final ArrayDeque<CompoundTag> queue = new ArrayDeque<>(); // DEPLOYING: the blobs still to spawn

        long readyAt;                                // when the channel completes and the work starts
        long startedAt;                              // when the button was pressed
        ResourceKey<Level> dimension;                // where they stood
        Vec3 start;                                  // exactly where, for the move check

        Op(int mode, long nextAt) {
            this.mode = mode;
            this.nextAt = nextAt;
        }
    }

    /**
     * Player UUID to that player's single running Op; it is private, so only this class changes
     * it.
     */
    private static final Map<UUID, Op> OPS = new HashMap<>();

    private ConscriptStash() {}

    private static long stepTicks() {
        // Seconds to ticks at 20 per second, never below one: 1.5s gives 30 ticks, and 0.01s
        // rounds to 0 and is raised to 1.
        return Math.max(1L, Math.round(ConscriptionConfig.STASH_SECONDS.get() * 20.0));
    }

    /** The mode of the player's running operation, or NONE. */
    public static int mode(ServerPlayer player) {
        Op op = OPS.get(player.m_20148_());
        return op == null ? NONE : op.mode;
    }

    /** A stashed soldier's id: from its saved UUID, or the blob's identity if it has none. */
    public static int idOf(CompoundTag saved) {
        // ACTION_DEPLOY_ONE queues the first unqueued blob in stash order whose id matches; a blob
        // without UUID keeps its identity hash only while the same object stays in the stash.
        return saved.m_128403_("UUID") ? saved.m_128342_("UUID").hashCode() : System.identityHashCode(saved);
    }

    public static boolean isQueued(ServerPlayer player, CompoundTag saved) {
        Op op = OPS.get(player.m_20148_());
        if (op == null) return false;
        for (CompoundTag queued : op.queue) if (queued == saved) return true;
        return false;
    }

    /**
     * Runs what the screen asked for, or says why it couldn't.
     */
    public static void request(ServerPlayer player, int action, int id) {
        Op running = OPS.get(player.m_20148_());

        // STOP always ends a running op. STASH while anything runs works as a toggle: it ends the
        // op, returns if that op was stashing, and otherwise goes on to start stashing.
        if (action == ACTION_STOP || (action == ACTION_STASH && running != null)) {
            if (running != null) {
                OPS.remove(player.m_20148_());
                say(player, running.mode == STASHING ? "Stopped stashing." : "Stopped deploying.", ChatFormatting.GRAY);
                ConscriptionManager.sendState(player, false);
            }
            if (action == ACTION_STOP || (running != null && running.mode == STASHING)) return;
            running = null;
        }

        // Checked after the stop handling, so stopping still works during a fight while starting
        // work does not.
        if (ConscriptTravel.inFight(player)) {
            say(player, "You can't do that in the middle of a fight.", ChatFormatting.RED);
            return;
        }

        ConscriptRoster roster = ConscriptRoster.get(player.f_8924_);

        if (action == ACTION_STASH) {
            // This only checks that one candidate exists now; each step picks its soldier again.
            if (nextToStash(player) == null) {
                say(player, "No soldiers within " + (int) Math.round(ConscriptionConfig.STASH_RANGE.get())
                        + " blocks can be stashed right now.", ChatFormatting.GRAY);
                return;
            }
            OPS.put(player.m_20148_(), begin(player, STASHING));
            ConscriptionManager.sendState(player, false);
            return;
        }

        // Deploying supersedes stashing: asking to redeploy means you want them back.
        if (running != null && running.mode == STASHING) { OPS.remove(player.m_20148_()); running = null; }
        // If a deploy is already running, an empty stash still reaches the loop, which adds
        // nothing and leaves the existing queue as it is.
        if (running == null && roster.stashedCount(player.m_20148_()) == 0) {
            say(player, "No soldiers are stashed.", ChatFormatting.GRAY);
            return;
        }

        // A running deploy is extended rather than restarted, so its channel and timers are kept.
        Op op = running != null ? running : begin(player, DEPLOYING);
        int added = 0;
        for (CompoundTag saved : roster.stashedOf(player.m_20148_())) {
            if (action == ACTION_DEPLOY_ONE && idOf(saved) != id) continue;
            boolean queued = false;
            // Skips blobs already waiting, so repeated deploy requests never queue one soldier
            // twice.
            for (CompoundTag already : op.queue) if (already == saved) queued = true;
            if (queued) continue;
            op.queue.add(saved);
            added++;
            if (action == ACTION_DEPLOY_ONE) break;
        }
        if (op.queue.isEmpty()) {
            say(player, "No soldiers are stashed.", ChatFormatting.GRAY);
            return;
        }
        OPS.put(player.m_20148_(), op);
        // State is resent only when new blobs were queued.
        if (added > 0) ConscriptionManager.sendState(player, false);
    }

    /** Starts an operation: the configured channel, or one step's wait if there is none. */
    private static Op begin(ServerPlayer player, int mode) {
        // The same game-time clock that onServerTick reads, so readyAt and nextAt compare directly
        // with its now.
        long now = player.f_8924_.m_129783_().m_46467_();
        long wait = Math.round(ConscriptionConfig.STASH_CHANNEL_SECONDS.get() * 20.0);
        // With a 3s channel (60 ticks), both the first step and readyAt fall at now+60. With no or
        // negative channel, readyAt is now, so there is no stand-still phase and the first step
        // waits one stepTicks.
        Op op = new Op(mode, now + (wait > 0 ? wait : stepTicks()));
        op.readyAt = now + Math.max(0, wait);
        op.startedAt = now;
        op.dimension = player.m_9236_().m_46472_();
        op.start = player.m_20182_();
        // The seconds shown round up: 50 ticks reads as 3s.
        if (wait > 0) say(player, (mode == STASHING ? "Stashing" : "Deploying") + " begins in "
                + ((wait + 19) / 20) + "s. Stand still.", ChatFormatting.GOLD);
        return op;
    }

    /** Why the channel cannot complete, or null. */
    private static @Nullable String disturbed(ServerPlayer player, Op op, long now) {
        if (player.m_9236_().m_46472_() != op.dimension) return "you moved";
        // Drift is measured from op.start; 0.25 squared is a horizontal radius of 0.5 blocks, so
        // dx 0.4 and dz 0.3 sum to exactly 0.25 and still pass.
        double dx = player.m_20185_() - op.start.f_82479_;
        double dz = player.m_20189_() - op.start.f_82481_;
        // Horizontal drift, or more than a block of vertical drift.
        if (dx * dx + dz * dz > MOVE_TOLERANCE_SQR || Math.abs(player.m_20186_() - op.start.f_82480_) > 1.0) return "you moved";
        // For the first 10 ticks (half a second) after the button press these two checks are
        // ignored, so the click that sent the request does not cancel it.
        if (now - op.startedAt >= ACTION_GRACE_TICKS && (player.f_20911_ || player.m_6117_())) return "you acted";
        return null;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || OPS.isEmpty()) return;
        MinecraftServer server = event.getServer();
        long now = server.m_129783_().m_46467_();
        // An explicit iterator, so ops can be removed while the map is being walked.
        Iterator<Map.Entry<UUID, Op>> it = OPS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Op> entry = it.next();
            Op op = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // A player who is missing or not alive loses the op silently, with no message or state
            // update.
            if (player == null || !player.m_6084_()) { it.remove(); continue; }
            if (ConscriptTravel.inFight(player)) {
                it.remove();
                say(player, (op.mode == STASHING ? "Stashing" : "Deploying") + " interrupted by a fight.", ChatFormatting.RED);
                ConscriptionManager.sendState(player, false);
                continue;
            }
            ConscriptRoster roster = ConscriptRoster.get(server);

            // Channel phase: nothing is stashed or deployed until readyAt.
            if (now < op.readyAt) {
                String why = disturbed(player, op, now);
                if (why != null) {
                    it.remove();
                    say(player, (op.mode == STASHING ? "Stashing" : "Deploying") + " cancelled: " + why + ".", ChatFormatting.RED);
                    ConscriptionManager.sendState(player, false);
                    continue;
                }
                // Count the channel down once a second.
                long left = op.readyAt - now;
                // left drops by one each tick, so this fires only on multiples of 20: a 60-tick
                // channel shows 2s and 1s here, after begin has already shown 3s.
                if (left % 20 == 0) say(player, (op.mode == STASHING ? "Stashing" : "Deploying")
                        + " begins in " + (left / 20) + "s. Stand still.", ChatFormatting.GOLD);
                continue;
            }
            if (now < op.nextAt) {
                if ((op.nextAt - now) % 20 == 0) say(player, (op.mode == STASHING ? "Stashing" : "Deploying")
                        + " the next soldier in " + ((op.nextAt - now) / 20) + "s...", ChatFormatting.GOLD);
                continue;
            }

            boolean more;
            if (op.mode == STASHING) {
                // Stashing picks the nearest candidate again at each step; a mob whose save is
                // refused is not counted, and the op continues while any candidate remains.
                Mob next = nextToStash(player);
                if (next != null && stashOne(roster, player, next)) op.done++;
                more = nextToStash(player) != null;
            } else {
                CompoundTag saved = op.queue.poll();
                // Removal comes before spawning, so a blob no longer in the roster is skipped;
                // deployOne puts a blob back only when the spawn itself fails.
                if (saved != null && roster.removeStashed(player.m_20148_(), saved) && deployOne(player, saved)) op.done++;
                more = !op.queue.isEmpty();
            }
            if (more) {
                op.nextAt = now + stepTicks();
            } else {
                it.remove();
                // Example: done 1 reads "1 soldier stashed.", and done 0 or 3 read "0 soldiers" or
                // "3 soldiers".
                String count = op.done == 1 ? "1 soldier" : op.done + " soldiers";
                say(player, op.mode == STASHING ? count + " stashed." : count + " deployed.", ChatFormatting.GOLD);
            }
            // Sent on every step, including the final one after the op is removed.
            ConscriptionManager.sendState(player, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Progress is written as it goes — there is nothing to lose by leaving.
        OPS.remove(event.getEntity().m_20148_());
    }

    /** The nearest soldier worth taking in: near enough, not riding or ridden, and not fighting. */
    private static @Nullable Mob nextToStash(ServerPlayer player) {
        double range = ConscriptionConfig.STASH_RANGE.get();
        for (Mob mob : ConscriptionManager.soldiersOf(player)) {
            // Compared against the range squared: a range of 16 gives a limit of 256.
            if (mob.m_20280_(player) > range * range) break;          // distance-sorted: nothing later is closer
            // Riders, ridden mobs and fighting mobs are passed over, not treated as the end of the
            // search.
            if (mob.m_20159_() || mob.m_20160_() || ConscriptTravel.inFight(mob)) continue;
            return mob;
        }
        return null;
    }

    private static boolean stashOne(ConscriptRoster roster, ServerPlayer player, Mob mob) {
        // Done before saving and in this order; if the save is refused the mob stays in the world
        // with these changes already applied.
        ConscriptOrders.set(mob, ConscriptOrders.Order.FOLLOW);
        ConscriptFormation.endRush(mob);
        ConscriptionManager.disengage(mob, "stashed");
        CompoundTag saved = new CompoundTag();
        // A refused save leaves the roster untouched and reports false.
        if (!mob.m_20223_(saved)) return false;

        // Removed from the soldiers map before stashing, so the soldier is listed in only one of
        // the two.
        roster.remove(player.m_20148_(), mob.m_20148_());
        roster.stash(player.m_20148_(), saved);
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 14, 0.3, 0.6, 0.3, 0.02);
            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_184215_, SoundSource.PLAYERS, 1.0F, 0.8F);
        }
        // Discarded last, after the roster already holds its blob.
        mob.m_146870_();
        return true;
    }

    /** Puts one stashed soldier back into the world, near the player. */
    private static boolean deployOne(ServerPlayer player, CompoundTag saved) {
        ServerLevel level = player.m_284548_();
        Entity created = EntityType.m_20642_(saved, level).orElse(null);
        if (!(created instanceof Mob mob)) {
            LOGGER.warn("[Conscripts] a stashed soldier of {} could not be restored and was dropped",
                    player.m_36316_().getName());
            return false;
        }
        BlockPos pos = ConscriptionManager.findSpawnNear(level, player);
        // Placed at the block centre, facing the player's yaw, with pitch 0.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(), 0.0F);
        mob.m_20256_(Vec3.f_82478_);
        mob.m_183634_();
        mob.m_20095_();
        mob.m_6710_(null);
        mob.m_20340_(ConscriptionManager.showNametags(player));
        if (!level.m_7967_(mob)) {
            // The saved UUID may still be taken; retry with a fresh one, and stash it again if that fails too.
            mob.m_20084_(UUID.randomUUID());
            if (!level.m_7967_(mob)) {
                // Re-stashing appends the blob, so it moves to the end of the stash list.
                ConscriptRoster.get(player.f_8924_).stash(player.m_20148_(), saved);
                return false;
            }
        }
        level.m_8767_(ParticleTypes.f_123759_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 14, 0.3, 0.6, 0.3, 0.02);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_184216_, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }

    private static void say(ServerPlayer player, String text, ChatFormatting color) {
        player.m_5661_(Component.m_237113_(text).m_130940_(color), true);
    }
}
