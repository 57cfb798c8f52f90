/*
 * Extends the base hurt-by response. After the base start runs, every living mob of the same
 * Agatha or Mason faction near the attacked mob, and with no target of its own, is pointed at the
 * attacker through m_5766_. The search reaches m_7623_ blocks sideways and 10 blocks up and down.
 * A mob that carries neither faction tag alerts nobody.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.phys.AABB;

import velvetro.tkvm_enemies.init.ModTags;

public class FactionHurtByTargetGoal extends HurtByTargetGoal {

    public FactionHurtByTargetGoal(PathfinderMob mob) {
        super(mob);
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        if (attacker == null) return;

        // m_7623_ supplies only the horizontal reach; the vertical reach is fixed at 10.
        double range = this.m_7623_();
        AABB nearbyBox = this.f_26135_.m_20191_().m_82377_(range, 10.0, range);
        
        boolean isAgatha = this.f_26135_.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
        boolean isMason = this.f_26135_.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

        // Call in the reinforcements!
        List<Mob> allies = this.f_26135_.m_9236_().m_6443_(Mob.class, nearbyBox, entity -> {
            if (entity == this.f_26135_ || !entity.m_6084_()) return false;
            
            boolean entityIsAgatha = entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean entityIsMason = entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            // Only call them in if they belong to your faction
            return (isAgatha && entityIsAgatha) || (isMason && entityIsMason);
        });

        // Allies without a target of their own turn on the attacker.
        for (Mob ally : allies) {
            if (ally.m_5448_() == null) {
                this.m_5766_(ally, attacker);
            }
        }
    }
}
