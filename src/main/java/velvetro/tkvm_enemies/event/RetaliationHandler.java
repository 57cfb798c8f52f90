/*
 * Runs on the server for every ticking faction mob: it first unsticks units left strafing with no
 * target, then, if retargeting on hit is enabled, turns the unit on its latest attacker. Two
 * persistent-data entries on the mob carry state between ticks: the hurt timestamp already handled
 * and the game time of the last switch. isValidAttacker decides whether an attacker may be
 * targeted at all.
 */
package velvetro.tkvm_enemies.event;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import velvetro.tkvm_enemies.compat.CombatState;
import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.init.ModConfig;

/**
 * Makes faction units turn on whoever hit them last, even mid-fight.
 *
 * Acts when last-hurt-by differs from the current target. While the unit still has a living target, switches are
 * throttled by a configurable cooldown so several attackers trading hits don't make it flip-flop.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RetaliationHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Persistent-data key holding the last hurt-by-mob timestamp we reacted to.
    private static final String SEEN_HIT = "TkvmRetaliationSeen";

    // Persistent-data key holding the game time of the last target switch we made.
    private static final String LAST_SWITCH = "TkvmRetaliationSwitch";

    @SubscribeEvent
    public static void onUnitTick(LivingEvent.LivingTickEvent event) {
        // Client-side copies are skipped, so targets and persistent data are only changed on the
        // server.
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide) return;
        ConscriptFaction own = ConscriptFaction.of(mob);
        // A null faction means the mob is not a faction unit, so none of the logic below applies
        // to it.
        if (own == null) return;

        // A unit can be left with strafe time but no target, so it just stands there. Every few ticks, clear it.
        if (mob.getTarget() == null && mob.tickCount % 5 == 0 && CombatState.clearStuckStrafe(mob)) {
            LOGGER.debug("[Conscripts] {} had strafe time left with no target; cleared so it can move again",
                mob.getType().getDescriptionId());
        }

        // The strafe fix above runs before this gate, so it still applies when retargeting is
        // disabled.
        if (!ModConfig.RETARGET_ON_HIT.get()) return;

        CompoundTag data = mob.getPersistentData();
        int stamp = mob.getLastHurtByMobTimestamp();
        // Only react to a NEW hit.
        if (stamp == data.getInt(SEEN_HIT)) return;

        LivingEntity attacker = mob.getLastHurtByMob();
        LivingEntity current = mob.getTarget();
        // Hits that can't cause a switch are marked seen at once, so the same timestamp is not
        // rechecked every tick.
        if (attacker == null || attacker == current || !isValidAttacker(mob, own, attacker)) {
            data.putInt(SEEN_HIT, stamp);
            return;
        }

        // Debounce without marking the hit consumed, so it is retried on a later tick.
        long now = mob.level().getGameTime();
        boolean hasLiveTarget = current != null && current.isAlive();
        // Example with the default 20-tick cooldown: last switch at game time 1000 and a new hit
        // seen at 1010 gives 10 < 20, so the method returns; at 1020 the gap is 20, no longer
        // below it, and the switch happens. A unit with no living target skips the cooldown
        // entirely.
        if (hasLiveTarget && now - data.getLong(LAST_SWITCH) < ModConfig.RETARGET_COOLDOWN_TICKS.get()) {
            return;
        }
        // Both keys are written only when a switch is made, so the cooldown runs from the last
        // actual switch.
        data.putInt(SEEN_HIT, stamp);
        data.putLong(LAST_SWITCH, now);
        mob.setTarget(attacker);
    }

    /**
     * Any failed check returns false, and only an attacker that passes all of them reaches
     * mob.canAttack.
     */
    private static boolean isValidAttacker(Mob mob, ConscriptFaction own, LivingEntity attacker) {
        // Reject the unit itself, corpses, and anything in another dimension than us.
        if (attacker == mob || !attacker.isAlive() || attacker.level() != mob.level()) return false;
        // Never come after a fellow faction member.
        if (attacker.getType().is(own.tag())) return false;
        // Skip creative and spectator players.
        if (attacker instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return false;
        }
        // Owner or any of their conscripts.
        UUID ownerId = ConscriptionManager.getOwnerId(mob);
        // A null owner id skips this check, so an unowned unit may still turn on any attacker that
        // passes the other tests.
        if (ownerId != null && (attacker.getUUID().equals(ownerId) || ConscriptionManager.isOwnedBy(attacker, ownerId))) {
            return false;
        }
        // Let the mob's own attack rules have the final say.
        return mob.canAttack(attacker);
    }
}
