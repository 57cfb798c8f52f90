/*
 * Chooses a target for a conscript according to its orders. m_8036_ gives up early when the mob
 * already has a target, has no hunt, follow or station order, fails a random roll, or has no owner
 * while hunting or following. Otherwise it searches a box for the nearest entity that passes the
 * test for that order, and stores it in candidate. m_8056_ applies that stored candidate, so it
 * relies on a successful m_8036_ having run just before. m_8045_ keeps the target only while it is
 * alive and inside the zone.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionConfig;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

// Picks targets for conscripts according to their current orders.
public class ConscriptGuardTargetGoal extends TargetGoal {
    /**
     * Written by every scan in m_8036_, and set to null when nothing matches; only m_8056_ reads
     * it.
     */
    private LivingEntity candidate;

    public ConscriptGuardTargetGoal(Mob mob) {
        super(mob, true);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26135_.m_5448_() != null) return false;
        // Only units with hunt, follow or station orders scan for threats.
        ConscriptOrders.Order order = ConscriptOrders.get(this.f_26135_);
        boolean hunting = order == ConscriptOrders.Order.HUNT;
        boolean following = order == ConscriptOrders.Order.FOLLOW;
        if (!hunting && !following && !ConscriptOrders.isStationed(this.f_26135_)) return false;
        // Stationed units scan less often than hunting or following ones.
        if (this.f_26135_.m_217043_().m_188503_(!hunting && !following ? 10 : 5) != 0) return false;
        Player owner = ConscriptionManager.getOwner(this.f_26135_);
        // Stationed units may scan without an owner, but hunting and following need one because
        // their search box or threat filter is built from it.
        if ((hunting || following) && owner == null) return false;
        // Following units look for threats around their formation spot, or around themselves without one.
        if (following) {
            if (!ConscriptionManager.attackAggroActive(this.f_26135_, owner)) return false;
            double radius = ConscriptionConfig.ATTACK_AGGRO_RANGE.get();
            BlockPos spot = ConscriptFormation.spot(this.f_26135_, owner);
            Vec3 center = spot != null ? spot.m_252807_() : this.f_26135_.m_20182_();
            // The distance limit is radius * 2 + 8, which is 28 for a radius of 10; this leaves
            // room beyond the box's horizontal half-width of radius around center.
            TargetingConditions conditions = TargetingConditions.m_148352_().m_26883_(radius * 2.0 + 8.0)
                    .m_26888_(e -> ConscriptionManager.attackAggro(this.f_26135_, e, owner, spot));
            // Returns the passing entity nearest to the mob's own position within a box that
            // reaches radius sideways and 6 blocks up and down around center, or null if none
            // passes.
            this.candidate = this.f_26135_.m_9236_().m_45963_(LivingEntity.class, conditions, this.f_26135_,
                    this.f_26135_.m_20185_(), this.f_26135_.m_20188_(), this.f_26135_.m_20189_(),
                    new AABB(center, center).m_82377_(radius, 6.0, radius));
            return this.candidate != null;
        }
        double range = hunting ? 24.0 : ConscriptOrders.radius(this.f_26135_);
        // Hunting uses a fixed reach of 24 blocks around the owner's bounding box, with 6 blocks
        // of height; stationed units use their order radius around the post block, with only 4.
        AABB box = hunting
                ? owner.m_20191_().m_82377_(range, 6.0, range)
                : new AABB(ConscriptOrders.post(this.f_26135_)).m_82377_(range, 4.0, range);
        // Hunting units scan around the owner, stationed ones around their post; threats must be inside the zone.
        TargetingConditions conditions = TargetingConditions.m_148352_().m_26883_(range * 2.0 + 8.0)
                .m_26888_(e -> ConscriptOrders.isThreat(this.f_26135_, e, owner) && ConscriptOrders.inZone(this.f_26135_, e));
        this.candidate = this.f_26135_.m_9236_().m_45963_(LivingEntity.class, conditions, this.f_26135_,
                this.f_26135_.m_20185_(), this.f_26135_.m_20188_(), this.f_26135_.m_20189_(), box);
        return this.candidate != null;
    }

    // Drops the target once it leaves the unit's zone.
    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        // The base check from super.m_8045_() runs only after the zone test has passed.
        return target != null && target.m_6084_() && ConscriptOrders.inZone(this.f_26135_, target) && super.m_8045_();
    }

    @Override
    public void m_8056_() {
        // The candidate is written both to the mob and to the goal's own f_26137_ field before the
        // base start logic runs.
        this.f_26135_.m_6710_(this.candidate);
        this.f_26137_ = this.candidate;
        super.m_8056_();
    }
}
