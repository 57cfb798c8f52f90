/*
 * Lets a mob borrow a target from a squad mate. At most once per 10 ticks, and only while it has
 * no target, it lists the living same-faction mobs within radius, reads each one's target, and
 * filters that target by the enemy predicate and the targeting conditions. It keeps the nearest
 * target that passes. m_8056_ applies that candidate and m_8041_ clears it.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

// When any soldier enters combat, the squad turns on the same foe: this only picks up an enemy that a nearby
// squad mate is already targeting, never one that is merely nearby.
public class SquadTargetGoal extends TargetGoal {
    private final TagKey<EntityType<?>> factionTag;
    private final Predicate<LivingEntity> isEnemy;
    private final double radius;
    /**
     * Built once and reused for every check; its distance limit of radius is measured from this
     * mob, so a mate's target farther than radius from this mob is dropped even when the mate
     * stands close.
     */
    private final TargetingConditions conditions;
    private LivingEntity candidate;
    /**
     * Starts at 0, so the first call scans at once.
     */
    private int scanCooldown;

    public SquadTargetGoal(Mob mob, TagKey<EntityType<?>> factionTag, Predicate<LivingEntity> isEnemy, double radius) {
        // Neither line of sight nor a reachable path is required.
        super(mob, false, false);
        this.factionTag = factionTag;
        this.isEnemy = isEnemy;
        this.radius = radius;
        this.conditions = TargetingConditions.m_148352_().m_26883_(radius).m_148355_()
                .m_26888_(isEnemy::test);
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26135_.m_5448_() != null) return false;
        if (--this.scanCooldown > 0) return false;
        this.scanCooldown = this.m_183277_(10);

        // Borrow targets from squad mates of the same faction within the radius.
        List<Mob> allies = this.f_26135_.m_9236_().m_6443_(Mob.class,
                this.f_26135_.m_20191_().m_82400_(this.radius),
                e -> e != this.f_26135_ && e.m_6084_() && e.m_6095_().m_204039_(this.factionTag));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Mob ally : allies) {
            LivingEntity target = ally.m_5448_();
            if (target == null || !target.m_6084_() || target == this.f_26135_ || this.f_26135_.m_7307_(target)) continue;
            if (!this.isEnemy.test(target) || !this.conditions.m_26885_(this.f_26135_, target)) continue;
            // Nearest target wins.
            double d = this.f_26135_.m_20280_(target);
            if (d < bestDist) {
                bestDist = d;
                best = target;
            }
        }
        this.candidate = best;
        return best != null;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.candidate);
        this.f_26137_ = this.candidate;
        super.m_8056_();
    }

    @Override
    public void m_8041_() {
        // Clearing it stops an old candidate from carrying over into the next run.
        this.candidate = null;
        super.m_8041_();
    }
}
