/*
 * Runs the player's recall command on the server. request sorts the loaded soldiers: nearby ones
 * are ordered to follow at once and fighters are skipped. The rest, plus rostered soldiers that
 * are not loaded, count as distant and start a timed channel, stored in CHANNELS per player.
 * onServerTick checks each channel every tick and cancels it if the player moves, changes
 * dimension, dies, leaves or gets into a fight; when time runs out, finish brings the distant
 * soldiers over. onLogout discards a leaving player's channel.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Pulling the whole crew back, in two steps.
 * Soldiers that are already close by get a follow order at once. For the rest
 * the player stands still through a channel, and only then does
 * {@link ConscriptTravel#recallAway} run and loaded distant soldiers get moved
 * to the player.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConscriptRecall {

	/** Squared horizontal distance the player may drift during a channel. */
	private static final double MOVE_TOLERANCE_SQR = 0.25;

	/**
	 * One channel: the dimension and position the player must keep, the game time it completes at,
	 * and how many soldiers were already walking back, kept for the final summary.
	 */
	private record Channel(ResourceKey<Level> dimension, Vec3 start, long endAt, int walking) {
	}

	/**
	 * Keyed by player UUID, so each player has at most one channel; only request, the tick handler
	 * and onLogout change it.
	 */
	private static final Map<UUID, Channel> CHANNELS = new HashMap<>();

	private ConscriptRecall() {
	}

	/** Server: starts the channel, or cancels one already running (the command is a toggle). */
	public static void request(ServerPlayer player) {
		// A second request while a channel runs cancels it instead of starting another.
		if (CHANNELS.remove(player.m_20148_()) != null) {
			say(player, "Recall cancelled.", ChatFormatting.GRAY);
			return;
		}
		if (ConscriptTravel.inFight(player)) {
			say(player, "You can't recall your soldiers in the middle of a fight.", ChatFormatting.RED);
			return;
		}
		int walking = 0, fighting = 0, distant = 0;
		double minDistance = ConscriptionConfig.RECALL_MIN_DISTANCE.get();
		List<Mob> loaded = ConscriptionManager.soldiersOf(player);
		for (Mob mob : loaded) {
			// Fighting soldiers are only counted, never reordered.
			if (ConscriptTravel.inFight(mob)) {
				fighting++;
			} else if (mob.m_20280_(player) <= minDistance * minDistance) {
				ConscriptOrders.set(mob, ConscriptOrders.Order.FOLLOW);
				ConscriptionManager.disengage(mob, "recall");
				walking++;
			} else {
				// Loaded soldiers beyond range are distant. Unloaded ones are added after the loop
				// as roster size minus loaded count: 5 rostered and 3 loaded add 2, and the count
				// never goes below 0.
				distant++;
			}
		}
		// Rostered soldiers that are not loaded count as distant too.
		distant += Math.max(0, ConscriptRoster.get(player.f_8924_).of(player.m_20148_()).size() - loaded.size());
		if (walking > 0) {
			// The sound and state update happen only when some soldier was turned around right
			// now.
			player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 0.7F);
			ConscriptionManager.sendState(player, false);
		}
		// With nothing distant no channel starts; the player gets the summary, a note about
		// fighters, or nothing if there was neither.
		if (distant == 0) {
			if (walking > 0) say(player, summary(0, walking, fighting), ChatFormatting.GOLD);
			else if (fighting > 0) say(player, "No soldiers to recall: " + fighting + " in a fight.", ChatFormatting.GRAY);
			return;
		}
		// Seconds become ticks at 20 per second, so 2.5 s gives 50.
		long ticks = Math.round(ConscriptionConfig.RECALL_CHANNEL_SECONDS.get() * 20.0);
		// A zero or negative channel length recalls at once.
		if (ticks <= 0) {
			finish(player, walking);
			return;
		}
		// The deadline uses the overworld's game time, the same clock the tick handler reads, so
		// it does not depend on the player's dimension.
		CHANNELS.put(player.m_20148_(), new Channel(
				player.m_9236_().m_46472_(), player.m_20182_(), player.f_8924_.m_129783_().m_46467_() + ticks, walking));
		// (ticks + 19) / 20 rounds up, so 50 ticks are announced as 3s.
		say(player, "Stand still for " + ((ticks + 19) / 20) + "s to recall "
				+ (distant == 1 ? "1 distant soldier" : distant + " distant soldiers") + "...", ChatFormatting.GOLD);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Works once per tick in the END phase and returns at once when no channel is open.
		if (event.phase != TickEvent.Phase.END || CHANNELS.isEmpty()) return;
		MinecraftServer server = event.getServer();
		long now = server.m_129783_().m_46467_();
		Iterator<Map.Entry<UUID, Channel>> it = CHANNELS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Channel> entry = it.next();
			Channel c = entry.getValue();
			ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
			// A missing or dead player ends the channel without a message.
			if (player == null || !player.m_6084_()) {
				it.remove();
				continue;
			}
			double dx = player.m_20185_() - c.start().f_82479_, dz = player.m_20189_() - c.start().f_82481_, dy = player.m_20186_() - c.start().f_82480_;
			// Up to 0.5 blocks of horizontal drift (0.25 squared) and 1 block of vertical change
			// are allowed; anything more, or a different dimension, cancels the channel.
			if (player.m_9236_().m_46472_() != c.dimension()
					|| dx * dx + dz * dz > MOVE_TOLERANCE_SQR
					|| Math.abs(dy) > 1.0) {
				it.remove();
				say(player, "Recall cancelled: you moved.", ChatFormatting.RED);
				continue;
			}
			if (ConscriptTravel.inFight(player)) {
				it.remove();
				say(player, "Recall interrupted by a fight.", ChatFormatting.RED);
				continue;
			}
			// left % 20 == 0 gives one countdown message per second: at 40 and 20 ticks left it
			// says 2s and 1s.
			long left = c.endAt() - now;
			if (left > 0) {
				if (left % 20 == 0) say(player, "Recalling in " + (left / 20) + "s... stand still.", ChatFormatting.GOLD);
				continue;
			}
			// Removed through the iterator before finish runs, so the map is only changed through
			// the iterator while it is being walked.
			it.remove();
			finish(player, c.walking());
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// The tick handler would drop the channel once the player is gone; this removes it right
		// away.
		CHANNELS.remove(event.getEntity().m_20148_());
	}

	/** Runs the recall of distant soldiers and reports the result. */
	private static void finish(ServerPlayer player, int walking) {
		// recallAway handles soldiers that are not loaded and reports how many it sent and how
		// many were fighting; the loop below adds the loaded ones.
		ConscriptTravel.RecallResult away = ConscriptTravel.recallAway(player);
		int recalled = away.sent(), fighting = away.fighting();
		// Loaded soldiers still out of range are moved next to the player.
		double minDistance = ConscriptionConfig.RECALL_MIN_DISTANCE.get();
		for (Mob mob : ConscriptionManager.soldiersOf(player)) {
			// Soldiers already within range are left as they are.
			if (mob.m_20280_(player) <= minDistance * minDistance) continue;
			if (ConscriptTravel.inFight(mob)) {
				fighting++;
				continue;
			}
			ConscriptOrders.set(mob, ConscriptOrders.Order.FOLLOW);
			ConscriptionManager.disengage(mob, "recall");
			// The formation spot is used only if the mob can stand there; otherwise a spawn
			// position near the player is searched for.
			BlockPos spot = standable(mob, ConscriptFormation.spot(mob, player));
			BlockPos pos = spot != null ? spot : ConscriptionManager.findSpawnNear(player.m_284548_(), player);
			// Placed at the block's centre, facing the player's yaw, with pitch 0.
			mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(), 0.0F);
			recalled++;
		}
		// With nothing moved there is no sound and no summary; the walking soldiers were already
		// reported in request.
		if (recalled == 0) {
			say(player, fighting > 0 ? "No distant soldiers could be recalled: " + fighting + " in a fight."
					: "No distant soldiers could be recalled.", ChatFormatting.GRAY);
			return;
		}
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0F, 0.7F);
		say(player, summary(recalled, walking, fighting), ChatFormatting.GOLD);
		ConscriptionManager.sendState(player, false);
	}

	/**
	 * Joins the parts with commas: (2, 1, 1) gives "Recalled 2 soldiers, 1 soldier is walking back
	 * (1 in a fight)."
	 */
	private static String summary(int recalled, int walking, int fighting) {
		List<String> parts = new ArrayList<>();
		if (recalled > 0) parts.add("Recalled " + (recalled == 1 ? "1 soldier" : recalled + " soldiers"));
		if (walking > 0) parts.add((walking == 1 ? "1 soldier is" : walking + " soldiers are") + " walking back");
		String text = String.join(", ", parts);
		return fighting > 0 ? text + " (" + fighting + " in a fight)." : text + ".";
	}

	/** The given spot if the mob can stand there without colliding, otherwise null. */
	private static @Nullable BlockPos standable(Mob mob, @Nullable BlockPos pos) {
		if (pos == null) return null;
		BlockPos below = pos.m_7495_();
		// The block below must have a sturdy top face.
		if (!mob.m_9236_().m_8055_(below).m_60783_(mob.m_9236_(), below, Direction.UP)) return null;
		// The mob's bounding box is shifted by the offset from its position to the block centre
		// and checked for collisions there.
		return mob.m_9236_().m_45756_(mob,
				mob.m_20191_().m_82386_(pos.m_123341_() + 0.5 - mob.m_20185_(), pos.m_123342_() - mob.m_20186_(), pos.m_123343_() + 0.5 - mob.m_20189_()))
				? pos : null;
	}

	private static void say(ServerPlayer player, String text, ChatFormatting color) {
		player.m_5661_(Component.m_237113_(text).m_130940_(color), true);
	}
}
