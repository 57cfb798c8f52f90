/*
 * Target selection is built on NearestAttackableTargetGoal, changing only the search box: m_7255_
 * returns the mob's box grown by targetDistance on all three axes alike.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.phys.AABB;

public class VerticalTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {

    public VerticalTargetGoal(Mob mob, Class<T> targetClass, boolean pMustSee) {
        super(mob, targetClass, pMustSee);
    }

    public VerticalTargetGoal(Mob mob, Class<T> targetClass, boolean pMustSee, Predicate<LivingEntity> targetPredicate) {
        super(mob, targetClass, 10, pMustSee, false, targetPredicate);
    }

    @Override
    protected AABB m_7255_(double targetDistance) {
        // For a targetDistance of 16, a mob standing at height 64 searches from 48 up to 80 plus
        // its own height, the same reach as sideways.
        return this.f_26135_.m_20191_().m_82377_(targetDistance, targetDistance, targetDistance);
    }
}
