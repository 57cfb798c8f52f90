/*
 * Makes an owned conscript take a target when its owner is hurt by, or hurts, another living
 * entity. m_8036_ looks up the owner through ConscriptionManager and compares the owner's two
 * event timestamps with the last ones used. It stores a candidate that passes isValidTarget, and
 * m_8056_ then gives that candidate to the mob and to f_26137_ before super runs.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

public class ConscriptDefendOwnerGoal extends TargetGoal {
    /**
     * Compared against a squared distance, so the reach is 32 blocks.
     */
    private static final double MAX_ENGAGE_DISTANCE_SQR = 32.0D * 32.0D;

    private LivingEntity candidate;
    private int lastHurtByTimestamp;
    private int lastAttackTimestamp;

    public ConscriptDefendOwnerGoal(Mob mob) {
        super(mob, false);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        Player owner = ConscriptionManager.getOwner(this.f_26135_);
        if (owner == null) return false;

        LivingEntity attacker = owner.m_21188_();
        int hurtByTimestamp = owner.m_21213_();
        // The hurt-by event is checked first, so if both timestamps changed the attacker wins and
        // the attacked entity waits for a later call. A timestamp is stored only once its entity
        // passes, so a rejected event is checked again on each call until it passes or the
        // timestamp changes.
        if (hurtByTimestamp != this.lastHurtByTimestamp && this.isValidTarget(attacker, owner)) {
            this.lastHurtByTimestamp = hurtByTimestamp;
            this.candidate = attacker;
            return true;
        }

        LivingEntity attacked = owner.m_21214_();
        int attackTimestamp = owner.m_21215_();
        if (attackTimestamp != this.lastAttackTimestamp && this.isValidTarget(attacked, owner)) {
            this.lastAttackTimestamp = attackTimestamp;
            this.candidate = attacked;
            return true;
        }

        return false;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.candidate);
        // Both are set before super so super starts with the candidate already in place.
        this.f_26137_ = this.candidate;
        super.m_8056_();
    }

    private boolean isValidTarget(LivingEntity target, Player owner) {
        if (target == null || !target.m_6084_()) return false;
        if (target == owner || target == this.f_26135_) return false;
        // Players are never chosen, even ones fighting the owner.
        if (target instanceof Player) return false;
        // don't turn on the owner's other conscripts or faction allies
        if (ConscriptionManager.isOwnedBy(target, owner)) return false;
        ConscriptFaction own = ConscriptFaction.of(this.f_26135_);
        if (own != null && target.m_6095_().m_204039_(own.tag())) return false;
        // honor any order zone the player has set up
        if (!ConscriptOrders.inZone(this.f_26135_, target)) return false;
        return this.f_26135_.m_20280_(target) <= MAX_ENGAGE_DISTANCE_SQR;
    }
}
