package velvetro.tkvm_enemies.entity.ai;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Walks the mob through a short chain of waypoints, pauses, then builds a fresh chain from
 * wherever it stands.
 */
public class BreadcrumbPatrolGoal extends Goal {
    private final PatrollingMonster mob;
    private final double speedModifier;
    private SharedPatrolRoute route;
    private int currentWaypointIndex = 0;
    private int patrolPauseTimer = 0;
    private int stuckTimer = 0;

    public BreadcrumbPatrolGoal(PatrollingMonster mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE)); // Flag to stop other wandering goals
    }

    /**
     * Restarts at the first waypoint. A null route or an empty list makes the next start build its
     * own route instead of indexing into it.
     */
    public void setRoute(SharedPatrolRoute route) {
        this.route = route;
        this.currentWaypointIndex = 0;
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_5448_() == null; // Only patrol when at peace
    }

    @Override
    public boolean m_8045_() {
        return this.mob.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        this.stuckTimer = 0;
        this.patrolPauseTimer = 0;
        
        // Resume the current route if one is set
        if (this.route != null && this.currentWaypointIndex < this.route.getWaypoints().size()) {
            BlockPos targetPos = this.route.getWaypoints().get(this.currentWaypointIndex);
            double distSq = this.mob.m_20275_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_());
            
            // If we are more than 32 blocks away from the waypoint, generate a fresh local route.
            if (distSq > 32.0 * 32.0) {
                generateNewRoute(); 
            } else {
                this.navigateToCurrentWaypoint();
            }
        } else {
            generateNewRoute();
        }
    }

    @Override
    public void m_8037_() {
        // While pausing nothing else runs. The tick that brings the timer to zero builds and
        // starts the next route.
        if (this.patrolPauseTimer > 0) {
            this.patrolPauseTimer--;
            // When pause finishes, generate a new localized circuit
            if (this.patrolPauseTimer <= 0) {
                generateNewRoute();
            }
            return;
        }

        if (this.route == null || this.currentWaypointIndex >= this.route.getWaypoints().size()) {
            return;
        }

        BlockPos targetPos = this.route.getWaypoints().get(this.currentWaypointIndex);
        double distSq = this.mob.m_20275_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_());

        // Allow a 4-block radius for waypoint transitions
        if (distSq < 16.0) {
            this.currentWaypointIndex++;
            this.stuckTimer = 0; // Reset stuck timer on successful arrival
            
            if (this.currentWaypointIndex < this.route.getWaypoints().size()) {
                navigateToCurrentWaypoint();
            } else {
                this.mob.m_21573_().m_26573_();
                // m_188503_(200) gives 0 to 199, so the pause lasts 100 to 299 ticks.
                this.patrolPauseTimer = 100 + this.mob.m_217043_().m_188503_(200); // 5-15s pause between circuits
            }
        } else if (this.mob.m_21573_().m_26571_()) {
            // Stuck detection: navigation is idle but the waypoint is not reached
            this.stuckTimer++;
            // The counter only grows on idle ticks, so a skip needs 41 idle ticks in a row.
            if (this.stuckTimer > 40) {
                // If stuck for 2 seconds, skip the waypoint and try the next one
                this.currentWaypointIndex++;
                this.stuckTimer = 0;
                if (this.currentWaypointIndex < this.route.getWaypoints().size()) {
                    navigateToCurrentWaypoint();
                } else {
                    this.mob.m_21573_().m_26573_();
                    this.patrolPauseTimer = 100 + this.mob.m_217043_().m_188503_(200);
                }
            } else {
                // Re-request the path while navigation is idle
                navigateToCurrentWaypoint();
            }
        } else {
            // Navigation is active again, so idle ticks must start counting from zero.
            this.stuckTimer = 0;
        }
    }

    /**
     * The caller must keep currentWaypointIndex inside the list. Every call site checks the bound
     * first or has just built a three-point route.
     */
    private void navigateToCurrentWaypoint() {
        BlockPos targetPos = this.route.getWaypoints().get(this.currentWaypointIndex);
        this.mob.m_21573_().m_26519_(
            targetPos.m_123341_(),
            targetPos.m_123342_(),
            targetPos.m_123343_(),
            this.speedModifier
        );
    }

    private void generateNewRoute() {
        List<BlockPos> waypoints = new ArrayList<>();
        BlockPos currentPos = this.mob.m_20183_();
        
        // Three waypoints, each stepping 20-29 blocks further along one random heading,
        // snapped to the surface height.
        double angle = this.mob.m_217043_().m_188500_() * Math.PI * 2.0;
        // The heading is drawn once, so all three points follow one direction from the start. Each
        // axis draws its own 20-29 length, so a step only roughly follows the heading. For
        // example, angle 0 gives dx 20-29 and dz 0, which puts the last point 60-87 blocks out.
        for (int i = 0; i < 3; i++) {
            int dx = (int)(Math.cos(angle) * (20 + this.mob.m_217043_().m_188503_(10)));
            int dz = (int)(Math.sin(angle) * (20 + this.mob.m_217043_().m_188503_(10)));
            
            // Offsets add onto the previous point, not the mob's position. currentPos keeps its
            // starting Y; only the stored waypoint takes the surface height.
            currentPos = currentPos.m_7918_(dx, 0, dz);
            int surfaceY = this.mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, currentPos.m_123341_(), currentPos.m_123343_());
            waypoints.add(new BlockPos(currentPos.m_123341_(), surfaceY, currentPos.m_123343_()));
        }

        this.route = new SharedPatrolRoute(waypoints);
        this.currentWaypointIndex = 0;
        navigateToCurrentWaypoint(); // Initial push for the new loop
    }
}
