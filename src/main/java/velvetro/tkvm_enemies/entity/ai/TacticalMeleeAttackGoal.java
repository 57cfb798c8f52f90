/*
 * Each tick, the goal keeps the mob looking at its target and hits it when inside a
 * squared-distance reach once a 20-tick cooldown has run out. Otherwise it picks a close-range
 * movement pattern or paths toward the target. Counters carry state between ticks: retreatTime and
 * strafeTime run down phases of m_24988_ input, and crowdCheckTimer and pathRecalcTimer limit an
 * allies scan and re-pathing to every 10 ticks. m_8041_ clears only the phase state.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class TacticalMeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    /**
     * Ticks until the next hit; m_8041_ leaves it alone, so a restarted goal still waits out an
     * earlier cooldown.
     */
    protected int attackCooldown = 0;

    /**
     * Starts at 0, so the first tick spent out of close range paths at once.
     */
    private int pathRecalcTimer = 0;

    private int strafeTime = 0;
    private boolean strafeDirection = false;

    private int retreatTime = 0;

    private int crowdCheckTimer = 0;
    private boolean isCrowded = false;

    public TacticalMeleeAttackGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8041_() {
        // Stops navigation and drops both movement phases and the crowd flag, while the cooldown
        // and both check timers keep their counts.
        this.mob.m_21573_().m_26573_();
        this.strafeTime = 0;
        this.retreatTime = 0;
        this.isCrowded = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) return;

        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

        double distanceSq = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        // This is compared against a squared distance. For a mob and target both 0.6 wide, (1.2 ×
        // 1.2) + 0.6 = 2.04, so a hit lands within about 1.43 blocks and the close-range branch
        // below starts at 2.04 × 6 = 12.24, about 3.5 blocks.
        double reach = (this.mob.m_20205_() * 2.0F * this.mob.m_20205_() * 2.0F) + target.m_20205_();

        this.attackCooldown = Math.max(this.attackCooldown - 1, 0);

        if (distanceSq <= reach && this.attackCooldown <= 0) {
            this.attackCooldown = 20;
            this.mob.m_6674_(InteractionHand.MAIN_HAND);
            this.mob.m_7327_(target);

            // A hit starts a 15-tick retreat, which counts down only while the target stays in
            // close range.
            this.retreatTime = 15;
        }

        if (--this.crowdCheckTimer <= 0) {
            this.crowdCheckTimer = 10;

            // Counts living entities other than this mob, in the target's box grown by 3, that
            // pass m_6084_ and m_7307_ with this mob; two or more mark the target as crowded until
            // the next check 10 ticks later.
            long alliesNearTarget = this.mob.m_9236_()
                    .m_6443_(LivingEntity.class, target.m_20191_().m_82400_(3.0),
                            e -> e != this.mob && e.m_6084_() && e.m_7307_(this.mob)).size();

            this.isCrowded = alliesNearTarget >= 2;
        }

        if (distanceSq <= reach * 6.0) {
            // Close range drops the path and steers only through m_24988_, checking in order:
            // retreat, crowded strafe outside reach, ongoing strafe, then a new random choice.
            this.mob.m_21573_().m_26573_();

            if (this.retreatTime > 0) {
                this.retreatTime--;
                this.mob.m_21566_().m_24988_(-0.5F, 0.0F);
            } else if (this.isCrowded && distanceSq > reach) {
                if (this.strafeTime <= 0) {
                    // A fresh strafe runs 20 plus m_188503_(20) ticks, for example 25 when that
                    // call gives 5, in a direction taken from m_188499_.
                    this.strafeTime = 20 + this.mob.m_217043_().m_188503_(20);
                    this.strafeDirection = this.mob.m_217043_().m_188499_();
                }

                this.strafeTime--;
                float strafeAmount = this.strafeDirection ? 0.5F : -0.5F;
                this.mob.m_21566_().m_24988_(0.0F, strafeAmount);
            }
            else if (this.strafeTime > 0) {
                this.strafeTime--;
                float strafeAmount = this.strafeDirection ? 0.5F : -0.5F;
                this.mob.m_21566_().m_24988_(0.0F, strafeAmount);
            }

            else {
                // A roll below 0.15 starts a retreat, below 0.60 a strafe, and otherwise pushes
                // with 0.5 on the first axis; a tick that starts a phase gives no input.
                float roll = this.mob.m_217043_().m_188501_();

                if (roll < 0.15F) {
                    this.retreatTime = 10 + this.mob.m_217043_().m_188503_(10);
                } else if (roll < 0.60F) {
                    this.strafeTime = 20 + this.mob.m_217043_().m_188503_(20);
                    this.strafeDirection = this.mob.m_217043_().m_188499_();
                } else {
                    this.mob.m_21566_().m_24988_(0.5F, 0.0F);
                }
            }

        } else {
            // Out of close range, pending phases are dropped and the path to the target is renewed
            // every 10 ticks.
            this.strafeTime = 0;
            this.retreatTime = 0;

            if (--this.pathRecalcTimer <= 0) {
                this.pathRecalcTimer = 10;
                this.mob.m_21573_().m_5624_(target, this.speedModifier);
            }
        }
    }
}
