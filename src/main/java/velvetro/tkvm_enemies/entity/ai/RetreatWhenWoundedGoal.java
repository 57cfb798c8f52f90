package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Runs from the current target to a random point while health is at or below the given fraction of
 * max.
 */
public class RetreatWhenWoundedGoal extends Goal {
    private final PathfinderMob mob;
    private final double sprintSpeed;
    private final float healthPercentage;
    private double retreatX;
    private double retreatY;
    private double retreatZ;
    private int pathingCooldown = 0;

    // healthPercentage: 0.5f means "Flee when health <= 50%"
    public RetreatWhenWoundedGoal(PathfinderMob mob, double sprintSpeed, float healthPercentage) {
        this.mob = mob;
        this.sprintSpeed = sprintSpeed;
        this.healthPercentage = healthPercentage;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /**
     * Health exactly at the threshold still flees. The distance limit of 256 is 16 blocks squared.
     * The cooldown only counts down on calls that pass the first three checks.
     */
    @Override
    public boolean m_8036_() {
        // 1. Don't run if it has no target
        if (this.mob.m_5448_() == null) return false;

        // 2. Don't run if health is higher than the threshold
        if (this.mob.m_21223_() > this.mob.m_21233_() * this.healthPercentage) return false;

        // 3. Don't run if target is too far away to bother
        if (this.mob.m_20280_(this.mob.m_5448_()) > 256.0D) return false;

        // 4. Pathfinding cooldown
        if (this.pathingCooldown > 0) {
            this.pathingCooldown--;
            return false;
        }

        // Find a valid coordinate up to 16 blocks away, away from the target
        Vec3 escapePos = DefaultRandomPos.m_148407_(this.mob, 16, 7, this.mob.m_5448_().m_20182_());

        if (escapePos == null) {
            this.pathingCooldown = 10; // Wait half a second before trying again
            return false;
        }

        // Kept for start, which paths to this point.
        this.retreatX = escapePos.f_82479_;
        this.retreatY = escapePos.f_82480_;
        this.retreatZ = escapePos.f_82481_;
        return true;
    }

    @Override
    public void m_8056_() {
        // Wait 20 ticks (1 second) before looking for another escape point
        this.pathingCooldown = 20;
        this.mob.m_21573_().m_26519_(this.retreatX, this.retreatY, this.retreatZ, this.sprintSpeed);
    }

    @Override
    public boolean m_8045_() {
        // Stop running if he reaches the coordinate, regenerates health, or loses the target
        return !this.mob.m_21573_().m_26571_()
                && this.mob.m_21223_() <= this.mob.m_21233_() * this.healthPercentage
                && this.mob.m_5448_() != null;
    }
}
