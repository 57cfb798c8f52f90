/*
 * Moves a player's owned mobs along with them and brings back ones that were left elsewhere. Each
 * player tick compares the owner's spot with the previous tick's: a dimension change or long jump
 * saves nearby following soldiers into the roster's carried list and removes them, and the server
 * tick respawns them beside the owner once the ARRIVE_AT time passes. Chunk unloads record
 * soldiers' positions in the roster and batch left-behind notices per owner for the next server
 * tick. recallAway captures loaded soldiers at once; for unloaded ones it tickets their chunk and
 * adds a FETCHING entry, which the server tick settles either by capturing the soldier or, after
 * the timeout, by striking it from the roster.
 */
package velvetro.tkvm_enemies.conscription;

import com.mojang.logging.LogUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Following the commander through the world.
 *
 * <p><b>Luring.</b> A soldier that unloads with its chunk remembers where it
 * was, and can be pulled back out from there.
 *
 * <p><b>Bringing along.</b> When their owner changes dimensions, or jumps far
 * enough in one tick, the retinue comes too.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConscriptTravel {

    /** Keeps the chunk of a fetched soldier loaded while it is being fetched. */
    private static final TicketType<ChunkPos> RECALL_TICKET = TicketType.m_9465_(
            "tkvm_enemies_recall", Comparator.comparingLong(ChunkPos::m_45588_), 300);

    /** Give up waiting for a fetched soldier after this long. */
    private static final long FETCH_TIMEOUT_TICKS = 200;

    /**
     * A pending fetch records the owner it goes to, the ticketed chunk, and the game time after
     * which the server tick stops waiting. A recall at game time 1000 gets deadline 1200.
     */
    private record Fetch(UUID owner, ResourceKey<Level> dimension, ChunkPos chunk,
            long deadline) {}

    /** Soldiers being taken back to their owner, keyed by entity UUID. */
    private static final Map<UUID, Fetch> FETCHING = new HashMap<>();

    /** How far the owner has to move in one tick to count as a jump. Walking is
     *  a few tenths a tick, so this never misfires on ordinary movement. */
    private static final double JUMP_DISTANCE = 24.0;

    /** Radius around the owner's previous spot within which soldiers are
     *  brought along on a jump. */
    private static final double BRING_RANGE = 48.0;

    /** How often, in ticks, a captain checks for stragglers. */
    private static final int CATCH_UP_INTERVAL = 10;

    /**
     * An owner's dimension and position as of their last end-of-tick, compared with the next
     * tick's to detect a jump.
     */
    private record Spot(ResourceKey<Level> dimension, Vec3 pos) {}

    /**
     * Player UUID to last Spot. It is filled every player tick and cleared on logout, so the first
     * tick after login has nothing to compare with and never counts as a jump.
     */
    private static final Map<UUID, Spot> LAST_SPOT = new HashMap<>();

    /** Owner → game time after which a brought-along retinue is due. */
    private static final Map<UUID, Long> ARRIVE_AT = new HashMap<>();

    /** How often, in ticks, the rosters are pruned. */
    private static final long PRUNE_INTERVAL = 100L;

    private ConscriptTravel() {}

    // --- Bring along on jump ------------------------------------------------

    @SubscribeEvent
    public static void onOwnerTick(TickEvent.PlayerTickEvent event) {
        // Only the server-side end phase runs, so the comparison sees the position after the
        // tick's movement.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Spot now = new Spot(player.m_9236_().m_46472_(), player.m_20182_());
        // put stores the new spot and returns the old one in a single step, so the record stays
        // current even on the ticks where the checks below return early.
        Spot last = LAST_SPOT.put(player.m_20148_(), now);
        if (last == null || !player.m_6084_() || player.m_5833_()) {
            return;
        }
        // Squared distance avoids a square root. With JUMP_DISTANCE 24, a move counts as a jump
        // once the squared distance exceeds 576.
        boolean jumped = last.dimension() != now.dimension()
                || last.pos().m_82557_(now.pos()) > JUMP_DISTANCE * JUMP_DISTANCE;
        if (!jumped) {
            // The retinue walks with its captain. Marching to a waypoint owns
            // its own movement and is skipped.
            if (player.f_19797_ % CATCH_UP_INTERVAL == 0) {
                catchUp(player);
            }
            return;
        }
        if (ConscriptionConfig.FOLLOW_TELEPORT.get()) {
            // The flag is true only for a dimension change, which later gives the longer arrival
            // delay.
            bringAlong(player, last, last.dimension() != now.dimension());
        }
    }

    @SubscribeEvent
    public static void onOwnerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both maps are keyed by player UUID and would otherwise keep entries for players who are
        // gone.
        LAST_SPOT.remove(event.getEntity().m_20148_());
        ARRIVE_AT.remove(event.getEntity().m_20148_());
    }

    /**
     * Both bringAlong and catchUp use this test, so soldiers under the stationed or hunting order
     * stay where they are.
     */
    private static boolean follows(Mob mob) {
        return mob.m_6084_()
                && !ConscriptOrders.isStationed(mob)
                && !ConscriptOrders.isHunting(mob);
    }

    /**
     * Pulls the retinue out of the world they were left in.
     *
     * <p>The soldiers are captured and removed here; the server tick puts
     * them back beside the owner once they are due.
     */
    private static void bringAlong(ServerPlayer player, Spot from, boolean newDimension) {
        // Without a server or a loaded origin level there is nothing to search, and nothing is
        // taken.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        ServerLevel origin = server.m_129880_(from.dimension());
        if (origin == null) {
            return;
        }
        // Soldiers around the spot the owner left from.
        AABB around = new AABB(from.pos(), from.pos()).m_82400_(BRING_RANGE);
        // The search box reaches 48 blocks from the departure point in each direction and keeps
        // only following soldiers owned by this player. Other players' soldiers in range are left
        // alone.
        List<Mob> soldiers = origin.m_6443_(Mob.class, around,
                mob -> follows(mob) && ConscriptionManager.isOwnedBy(mob, player.m_20148_()));

        int taken = 0;
        for (Mob mob : soldiers) {
            // Free the soldier from mounts and riders before saving it.
            mob.m_8127_();
            mob.m_20153_();
            // The mob is removed only after it was saved into the carried list, so a soldier whose
            // save fails stays in the old level instead of vanishing.
            if (capture(server, player.m_20148_(), mob)) {
                mob.m_146870_();
                taken++;
            }
        }
        // The due time is 40 ticks ahead after a dimension change and 20 ticks after a same-level
        // jump. At game time 500 that gives 540 or 520, and the server tick holds the carried tags
        // until then.
        if (taken > 0) {
            ARRIVE_AT.put(player.m_20148_(), server.m_129783_().m_46467_()
                    + (newDimension ? 40 : 20));
        }
    }

    /**
     * Moves stragglers that fell too far behind a grounded owner to a spot
     * beside them. A configured distance of zero or less turns this off.
     */
    private static void catchUp(ServerPlayer player) {
        // The configured distance is in blocks and is compared squared against each soldier's
        // squared distance below.
        double distance = ConscriptionConfig.FOLLOW_CATCH_UP_DISTANCE.get();
        // Runs only for a grounded owner who passes the other state checks here and is not
        // marching to a flag.
        if (distance <= 0 || !player.m_20096_() || player.m_21255_()
                || player.m_20159_()
                || ConscriptFormation.marchingToFlag(player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        for (Mob mob : ConscriptionManager.soldiersOf(player)) {
            // With a distance of 16, any soldier within 256 squared is left alone. So are
            // non-followers, mounted soldiers and soldiers in a fight.
            if (mob.m_20280_(player) <= distance * distance
                    || !follows(mob)
                    || mob.m_20159_()
                    || inFight(mob)) {
                continue;
            }
            // Onto the ground beside you rather than inside you.
            BlockPos pos = ConscriptionManager.findSpawnNear(level, player);
            // If the returned spot is the owner's own block, no free spot beside them was found,
            // and the soldier stays where it is rather than being placed inside the owner.
            if (pos.equals(player.m_20183_())) {
                continue;
            }
            // The soldier is freed, its path is stopped, it is moved to the centre of the chosen
            // block, and its motion is zeroed so it does not slide after arriving.
            mob.m_20153_();
            mob.m_21573_().m_26573_();
            mob.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            mob.m_20256_(Vec3.f_82478_);
            mob.m_183634_();
        }
    }

    // --- Taking stragglers back home ----------------------------------------

    /** Owner → how many of their soldiers were left behind since the last
     *  server tick, and roughly where the last one was. */
    private static final Map<UUID, int[]> LEFT_BEHIND = new HashMap<>();

    /**
     * Records where a soldier was when its chunk unloaded, so that it can be
     * fetched later, and notes it as left behind when its owner is online.
     */
    @SubscribeEvent
    public static void onSoldierUnload(EntityLeaveLevelEvent event) {
        // Client-side levels and non-mob entities are ignored.
        if (event.getLevel().m_5776_()
                || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // Only chunk unloads.
        if (mob.m_146911_() != Entity.RemovalReason.UNLOADED_TO_CHUNK) {
            return;
        }
        // Soldiers with no owner, no server, or that are dying are not recorded.
        UUID owner = ConscriptionManager.getOwnerId(mob);
        MinecraftServer server = mob.m_20194_();
        if (owner == null || server == null || mob.m_21224_()) {
            return;
        }
        // Remember where the soldier was so it can be fetched later.
        ConscriptRoster.get(server).record(owner, mob);
        // Mounted and stationed soldiers are not reported as left behind.
        if (mob.m_20159_() || ConscriptOrders.isStationed(mob)) {
            return;
        }
        // The roster record above is kept even for an offline owner. Only the chat report needs
        // the owner online.
        if (server.m_6846_().m_11259_(owner) == null) {
            return;
        }
        // Collected per owner and reported once on the next server tick.
        int[] missing = LEFT_BEHIND.computeIfAbsent(owner, id -> new int[3]);
        // Slot 0 counts unloads and slots 1 and 2 hold the last soldier's X and Z. Three unloads
        // in one tick give a count of 3 and the coordinates of the third.
        missing[0]++;
        missing[1] = mob.m_146903_();
        missing[2] = mob.m_146907_();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        ConscriptRoster roster = ConscriptRoster.get(server);

        if (!LEFT_BEHIND.isEmpty()) {
            // One message per owner covers every soldier left behind since the last server tick.
            LEFT_BEHIND.forEach((owner, missing) -> {
                ServerPlayer online = server.m_6846_().m_11259_(owner);
                if (online == null) {
                    // The roster already has them.
                    return;
                }
                online.m_213846_(Component.m_237113_(
                        (missing[0] == 1 ? "1 soldier was" : missing[0] + " soldiers were")
                                + " left behind near " + missing[1] + ", " + missing[2]
                                + ". Go back for them or use Recall all.")
                        .m_130940_(ChatFormatting.GRAY));
                // Push the updated state to the owner.
                ConscriptionManager.sendState(online, false);
            });
            // Clearing after the pass means each batch is reported exactly once.
            LEFT_BEHIND.clear();
        }

        long now = server.m_129783_().m_46467_();
        // Periodically strike soldiers that no longer exist from the rosters.
        if (now % PRUNE_INTERVAL == 0) {
            // The roster is pruned only on game times divisible by 100.
            prune(server, roster);
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!player.m_6084_()) {
                continue;
            }
            Long due = ARRIVE_AT.get(player.m_20148_());
            // An owner whose due time is still ahead keeps their carried soldiers waiting. Owners
            // with no entry, such as after a recall, get any carried soldiers on this tick.
            if (due != null && now < due) {
                continue;
            }
            List<CompoundTag> carried = roster.takeCarried(player.m_20148_());
            if (carried.isEmpty()) {
                continue;
            }
            // The presence of an ARRIVE_AT entry picks the message: followed after a jump, or
            // answered a recall.
            boolean delayed = ARRIVE_AT.remove(player.m_20148_()) != null;
            int restored = 0;
            for (CompoundTag tag : carried) {
                // Only tags that respawned as mobs count toward the restored total in the message.
                if (deliver(roster, player, tag)) {
                    restored++;
                }
            }
            if (restored > 0) {
                String who = restored == 1 ? "1 soldier" : restored + " soldiers";
                player.m_213846_(Component.m_237113_(who
                        + (delayed ? " followed you." : " answered your recall."))
                        .m_130940_(ChatFormatting.GOLD));
                ConscriptionManager.sendState(player, false);
            }
        }
        if (FETCHING.isEmpty()) {
            return;
        }
        // This holds the current game time, compared against each fetch's deadline.
        long gameTime = server.m_129783_().m_46467_();
        Map<UUID, Integer> unfetched = new HashMap<>();
        Iterator<Map.Entry<UUID, Fetch>> it = FETCHING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Fetch> e = it.next();
            Fetch fetch = e.getValue();
            ServerLevel level = server.m_129880_(fetch.dimension());
            if (level == null) {
                it.remove();
                continue;
            }
            Entity entity = level.m_8791_(e.getKey());
            // Once the soldier has loaded alive, it gets the follow order and is captured for
            // delivery on a later server tick.
            if (entity instanceof Mob mob && mob.m_6084_()) {
                it.remove();
                // Loaded now: capture it for delivery to the owner.
                ConscriptOrders.set(mob, ConscriptOrders.Order.FOLLOW);
                if (capture(server, fetch.owner(), mob)) {
                    mob.m_146870_();
                }
                continue;
            }
            // Before its deadline, an unloaded fetch just keeps waiting.
            if (gameTime < fetch.deadline()) {
                continue;
            }
            it.remove();
            // The chunk's entities are loaded and the soldier is not among
            // them, so the roster forgets it.
            if (level.m_143319_(fetch.chunk().m_45588_())) {
                // The entry is struck only if the chunk's entities are loaded and the soldier is
                // absent. Otherwise the timed-out fetch is dropped but the roster entry stays.
                roster.remove(fetch.owner(), e.getKey());
                unfetched.merge(fetch.owner(), 1, Integer::sum);
            }
        }
        // Struck-off soldiers are reported with one message per owner, and the state is pushed to
        // the owner.
        unfetched.forEach((owner, count) -> {
            ServerPlayer online = server.m_6846_().m_11259_(owner);
            if (online == null) {
                return;
            }
            online.m_213846_(Component.m_237113_((count == 1 ? "1 soldier" : count + " soldiers")
                    + " could not be found and " + (count == 1 ? "was" : "were")
                    + " struck from your roster.").m_130940_(ChatFormatting.GRAY));
            ConscriptionManager.sendState(online, false);
        });
    }

    // --- Departure ----------------------------------------------------------

    public record RecallResult(int sent, int fighting) {}

    /**
     * True while the entity has a live target nearby in its level, or hurt or
     * was hurt by a mob within the configured combat window.
     */
    public static boolean inFight(LivingEntity entity) {
        // This covers both halves of the test: a live target within 32 blocks in the same level
        // counts even when the configured window is zero.
        int seconds = ConscriptionConfig.RECALL_COMBAT_SECONDS.get();
        if (entity instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            if (target != null && target.m_6084_()
                    && target.m_9236_() == mob.m_9236_()
                    && target.m_20280_(mob) < 32.0 * 32.0) {
                return true;
            }
        }
        if (seconds <= 0) {
            return false;
        }
        // Seconds are converted to ticks, so 10 seconds becomes 200. Either timestamp younger than
        // that counts as fighting.
        int ticks = seconds * 20;
        // The timestamps are in the entity's own tick count.
        int now = entity.f_19797_;
        return (entity.m_21188_() != null && now - entity.m_21213_() < ticks)
                || (entity.m_21214_() != null && now - entity.m_21215_() < ticks);
    }

    /**
     * Sends this player's soldiers in other levels to him.
     *
     * <p>Loaded soldiers come now; soldiers mid-fight are only counted, and
     * unloaded ones are fetched by loading their chunk.
     */
    public static RecallResult recallAway(ServerPlayer player) {
        // Returns zeros when the player has no server.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return new RecallResult(0, 0);
        }
        int fighting = 0;
        ConscriptRoster roster = ConscriptRoster.get(server);
        long now = server.m_129783_().m_46467_();
        int sent = 0;
        for (Map.Entry<UUID, ConscriptRoster.Entry> e : roster.of(player.m_20148_()).entrySet()) {
            ServerLevel level = server.m_129880_(e.getValue().dimension());
            if (level == null) {
                continue;
            }
            // Already coming — do not pull the same soldier twice
            if (FETCHING.containsKey(e.getKey())) {
                continue;
            }
            Entity entity = level.m_8791_(e.getKey());
            if (entity instanceof Mob mob) {
                // Already in the owner's level, or dead.
                if (level == player.m_284548_() || !mob.m_6084_()) {
                    continue;
                }
                // Soldiers still fighting are counted in the result but left in place.
                if (inFight(mob)) {
                    ++fighting;
                    continue;
                }
                // Recalled soldiers follow on arrival.
                ConscriptOrders.set(mob, ConscriptOrders.Order.FOLLOW);
                // Only a successful capture counts as sent. The mob then arrives through the
                // carried list on the server tick.
                if (capture(server, player.m_20148_(), mob)) {
                    mob.m_146870_();
                    ++sent;
                }
                continue;
            }
            // Unloaded. Load its chunk and wait for the soldier to appear.
            ChunkPos chunk = new ChunkPos(e.getValue().pos());
            // The ticket keeps the soldier's chunk loaded so the server tick can find it before
            // the 200-tick timeout.
            level.m_7726_().m_8387_(RECALL_TICKET, chunk, 2, chunk);
            FETCHING.put(e.getKey(), new Fetch(player.m_20148_(), e.getValue().dimension(),
                    chunk, now + FETCH_TIMEOUT_TICKS));
            // An unloaded soldier counts as sent as soon as its fetch is queued, even though it
            // may later be struck off.
            ++sent;
        }
        return new RecallResult(sent, fighting);
    }

    // --- Pruning ------------------------------------------------------------

    /**
     * Soldiers that need two consecutive passes before they are struck off,
     * because a soldier can be momentarily absent from its level.
     */
    private static final Set<UUID> SUSPECTS = new HashSet<>();
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keeps the roster honest: strikes off soldiers that are dead or missing
     * from their loaded chunk on two passes in a row.
     */
    private static void prune(MinecraftServer server, ConscriptRoster roster) {
        // Suspects seen missing on this pass are collected here and replace the old set at the
        // end.
        Set<UUID> stillSuspect = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Owners with carried soldiers or a pending arrival are skipped, since their soldiers
            // are in transit and absent from every level.
            if (!player.m_6084_() || roster.hasCarried(player.m_20148_())
                    || ARRIVE_AT.containsKey(player.m_20148_())) {
                continue;
            }
            boolean changed = false;
            for (Map.Entry<UUID, ConscriptRoster.Entry> entry
                    : roster.of(player.m_20148_()).entrySet()) {
                UUID soldier = entry.getKey();
                // Soldiers being fetched are judged by the fetch timeout instead.
                if (FETCHING.containsKey(soldier)) {
                    continue;
                }
                ServerLevel level = server.m_129880_(entry.getValue().dimension());
                if (level == null) {
                    continue;
                }
                Entity found = level.m_8791_(soldier);
                // Missing outright, or present but lying dead — both are lines
                // that will never answer a recall.
                boolean missing = (found != null)
                        ? !found.m_6084_()
                        // No entity at all — only missing if the entities of
                        // its chunk are actually loaded.
                        : level.m_143319_(ChunkPos.m_151388_(entry.getValue().pos()));
                if (!missing) {
                    continue;
                }
                // On the first missing pass a soldier only becomes a suspect. It is struck off
                // only if it is also missing on the next pass, 100 ticks later.
                if (!SUSPECTS.contains(soldier)) {
                    stillSuspect.add(soldier);
                    continue;
                }
                roster.remove(player.m_20148_(), soldier);
                changed = true;
                LOGGER.info("[Conscripts] removed a roster entry for a soldier of {}"
                        + " that no longer exists (last seen {})",
                        player.m_36316_().getName(), entry.getValue().pos().m_123344_());
            }
            if (changed) {
                ConscriptionManager.sendState(player, false);
            }
        }
        // Replacing the set means a soldier found present on any pass loses its suspicion.
        SUSPECTS.clear();
        SUSPECTS.addAll(stillSuspect);
    }

    // --- Internals ----------------------------------------------------------

    private static boolean capture(MinecraftServer server, UUID owner, Mob mob) {
        mob.m_6710_(null);
        CompoundTag tag = new CompoundTag();
        // If the mob does not save into the tag, nothing is carried and the caller leaves the mob
        // in place.
        if (!mob.m_20223_(tag)) {
            return false;
        }
        ConscriptRoster.get(server).carry(owner, tag);
        return true;
    }

    private static boolean deliver(ConscriptRoster roster, ServerPlayer owner, CompoundTag tag) {
        ServerLevel level = owner.m_284548_();
        // The roster entry under the saved UUID is removed before respawning, because the copy
        // gets a new random UUID below.
        if (tag.m_128403_("UUID")) {
            roster.remove(owner.m_20148_(), tag.m_128342_("UUID"));
        }
        Entity entity = EntityType.m_20642_(tag, level).orElse(null);
        if (entity instanceof Mob mob) {
            // The respawned copy gets a fresh random UUID, so it is a different entity from the
            // one that was saved.
            mob.m_20084_(UUID.randomUUID());
            BlockPos at = ConscriptionManager.findSpawnNear(level, owner);
            // The mob is placed at the centre of a block found near the owner and turned to the
            // owner's yaw.
            mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, owner.m_146908_(), 0);
            mob.m_20256_(Vec3.f_82478_);
            mob.m_183634_();
            mob.m_20095_();
            mob.m_6710_(null);
            // Success means the level accepted the new mob. A tag that does not load as a Mob is
            // dropped and returns false.
            return level.m_7967_(mob);
        }
        return false;
    }

}
