package velvetro.tkvm_enemies.entity.ai;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import velvetro.tkvm_enemies.init.ModTags;

/**
 * Roaming behaviour for an elite that has no target.
 * <p>
 * The elite lays a short compass route for itself - a handful of waypoints
 * along its heading, each drifting a little from the last - and walks them in
 * order. When a route runs out it rests for a few seconds, then lays a new one.
 * <p>
 * It also keeps its squad together: if the furthest follower falls more than a
 * set radius behind, the elite stops and waits for the squad to close up before
 * walking on.
 * <p>
 * An enemy seen within engage range becomes the elite's target, which ends this
 * goal. While a nearby squad member has a live target the elite holds position.
 */
public class EliteMarchGoal extends Goal {

    private final PathfinderMob mob;
    private final double marchSpeed;
    private final TagKey<EntityType<?>> factionTag;
    private final Predicate<LivingEntity> isEnemy;

    /**
     * Five hops of 12 to 20 blocks (both inclusive) put a route end roughly 60 to 100 blocks from
     * the start before drift.
     */
    private static final int ROUTE_LENGTH = 5;
    private static final int HOP_MIN = 12;
    private static final int HOP_MAX = 20;
    /** spread, in degrees, of the random heading drift between waypoints */
    private static final double HOP_DRIFT_DEGREES = 12.0;
    /** squared blocks from a waypoint that counts as reached */
    private static final double WAYPOINT_REACHED_SQR = 4.0 * 4.0;

    /** squared blocks the furthest follower may fall behind before the elite
     *  stops to wait for them */
    private static final double COHESION_RADIUS_SQR = 15.0 * 15.0;
    /** squared blocks a follower must close back to before the elite walks again */
    private static final double REFORMED_RADIUS_SQR = 9.0 * 9.0;

    private static final double SQUAD_SCAN_RANGE = 40.0;
    /**
     * A regroup ends after 220 countdowns even if the squad never closes up.
     */
    private static final int MAX_REGROUP_TICKS = 220;
    private static final int REPATH_INTERVAL = 20;
    private static final int MAX_REPATH_ATTEMPTS = 3;

    /** an enemy this close pulls the elite out of its patrol and into combat */
    private static final double ENGAGE_RANGE = 18.0;

    private enum Phase { MARCH, REGROUP, REST }
    private Phase phase = Phase.MARCH;

    // route
    private final List<BlockPos> route = new ArrayList<>();
    private int routeIndex;
    private float headingDeg;
    private boolean headingInitialised;

    // timers
    private int phaseTimer;
    private int cohesionTimer;
    private int repathTimer;
    private int repathAttempts;
    private int skippedWaypoints;

    // squad contact: someone is fighting somewhere near the elite
    private boolean squadInContact;
    private double furthestFollowerSqr;
    private int contactScanTimer;

    public EliteMarchGoal(PathfinderMob mob, double marchSpeed,
                          TagKey<EntityType<?>> factionTag,
                          Predicate<LivingEntity> isEnemy) {
        this.mob = mob;
        this.marchSpeed = marchSpeed;
        this.factionTag = factionTag;
        this.isEnemy = isEnemy;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Sets the compass heading to march on. */
    public void setHeading(float yawDegrees) {
        this.headingDeg = yawDegrees;
        this.headingInitialised = true;
    }

    @Override
    public boolean m_8036_() {
        // Runs only while the elite has no target, which is how a found enemy ends this goal.
        return mob.m_5448_() == null;
    }

    @Override
    public boolean m_8045_() {
        return mob.m_5448_() == null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        if (!headingInitialised) {
            this.headingDeg = mob.m_146908_();
            this.headingInitialised = true;
        }
        this.phase = Phase.MARCH;
        // Timers start at zero, so the first tick scans for contacts and squad cohesion
        // immediately.
        this.phaseTimer = 0;
        this.cohesionTimer = 0;
        this.repathTimer = 0;
        this.repathAttempts = 0;
        this.skippedWaypoints = 0;
        this.contactScanTimer = 0;
        // Resumes the old route only when its current waypoint is still within 32 blocks, for
        // example after a short fight. Otherwise it lays a fresh route from here.
        if (route.isEmpty() || routeIndex >= route.size()
                || distSqrTo(route.get(routeIndex)) > 32.0 * 32.0) {
            layNewRoute();
        } else {
            navigateToCurrentWaypoint();
        }
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        // Cleared so a contact seen before stopping cannot keep the elite holding once the goal
        // runs again.
        squadInContact = false;
    }

    @Override
    public void m_8037_() {
        // 0. See anything, fight it. The patrol never overrides that instinct.
        if (--contactScanTimer <= 0) {
            contactScanTimer = m_183277_(10);
            LivingEntity contact = findContact();
            if (contact != null) {
                mob.m_6710_(contact);
                mob.m_21573_().m_26573_();
                return;
            }
        }

        // 1. Measure the cohesion picture periodically.
        if (--cohesionTimer <= 0) {
            cohesionTimer = m_183277_(20);
            List<Mob> squad = squad();
            squadInContact = isSquadInContact(squad);
            furthestFollowerSqr = furthestFollowerDistSqr(squad);
        }

        // 2. Someone on the squad is fighting - hold position rather than
        //    marching away from the fight.
        if (squadInContact) {
            mob.m_21573_().m_26573_();
            faceHeading();
            return;
        }

        // 3. Phases.
        switch (phase) {
            case MARCH -> tickMarch();
            case REGROUP -> tickRegroup();
            case REST -> tickRest();
        }
    }

    private void tickMarch() {
        if (route.isEmpty() || routeIndex >= route.size()) {
            // This rest formula is repeated at every point where a route runs out.
            enterRest(60 + mob.m_217043_().m_188503_(120));
            return;
        }
        // Cohesion is checked before waypoint progress, so a stretched squad stops the elite even
        // one step from a waypoint.
        if (furthestFollowerSqr > COHESION_RADIUS_SQR) {
            enterRegroup();
            return;
        }

        BlockPos waypoint = route.get(routeIndex);
        if (distSqrTo(waypoint) < WAYPOINT_REACHED_SQR) {
            routeIndex++;
            repathAttempts = 0;
            repathTimer = 0;
            if (routeIndex >= route.size()) {
                enterRest(60 + mob.m_217043_().m_188503_(120));
            } else {
                skippedWaypoints = 0;
                navigateToCurrentWaypoint();
            }
            return;
        }

        if (--repathTimer <= 0) {
            repathTimer = m_183277_(REPATH_INTERVAL);
            // While the path is still running, the attempt budget resets. Only after more than 3
            // finished paths without reaching the waypoint is it skipped.
            boolean pathDone = mob.m_21573_().m_26571_();
            if (pathDone) {
                repathAttempts++;
                if (repathAttempts > MAX_REPATH_ATTEMPTS) {
                    repathAttempts = 0;
                    skippedWaypoints++;
                    if (skippedWaypoints >= 2) {
                        // two skipped in a row: this heading is blocked for good
                        headingDeg = Mth.m_14177_(headingDeg
                                + (mob.m_217043_().m_188499_() ? 80f : -80f));
                        layNewRoute();
                    } else {
                        routeIndex++;
                        repathTimer = 0;
                        if (routeIndex >= route.size()) {
                            enterRest(60 + mob.m_217043_().m_188503_(120));
                        } else {
                            navigateToCurrentWaypoint();
                        }
                    }
                } else {
                    navigateToCurrentWaypoint();
                }
            } else {
                repathAttempts = 0;
            }
        }
    }

    private void tickRegroup() {
        // Hold position until the squad closes up or the wait runs out.
        mob.m_21573_().m_26573_();
        faceHeading();
        if (--phaseTimer <= 0 || furthestFollowerSqr < REFORMED_RADIUS_SQR) {
            phase = Phase.MARCH;
            repathTimer = 0;
            navigateToCurrentWaypoint();
        }
    }

    private void tickRest() {
        mob.m_21573_().m_26573_();
        faceHeading();
        if (--phaseTimer <= 0) {
            phase = Phase.MARCH;
            layNewRoute();
        }
    }

    private void enterRegroup() {
        phase = Phase.REGROUP;
        phaseTimer = MAX_REGROUP_TICKS;
        mob.m_21573_().m_26573_();
    }

    private void enterRest(int ticks) {
        phase = Phase.REST;
        phaseTimer = ticks;
        mob.m_21573_().m_26573_();
    }

    /** Compass-walk a fresh route: each waypoint is the last one moved a hop
     *  forward, with the heading drifting randomly by about HOP_DRIFT_DEGREES. */
    private void layNewRoute() {
        route.clear();
        routeIndex = 0;
        repathAttempts = 0;
        skippedWaypoints = 0;
        repathTimer = 0;

        double workingHeading = headingDeg;
        BlockPos cursor = mob.m_20183_();
        for (int i = 0; i < ROUTE_LENGTH; i++) {
            // Drift accumulates, so the route can curve. Each hop starts from the previous
            // waypoint, not from the elite.
            workingHeading += mob.m_217043_().m_188583_() * HOP_DRIFT_DEGREES;
            // 0.017453292 converts degrees to radians (pi / 180).
            float rad = (float) workingHeading * 0.017453292F;
            int hop = HOP_MIN + mob.m_217043_().m_188503_(HOP_MAX - HOP_MIN + 1);
            int x = cursor.m_123341_() + Mth.m_14143_(-Mth.m_14031_(rad) * hop);
            int z = cursor.m_123343_() + Mth.m_14143_(Mth.m_14089_(rad) * hop);
            // Each waypoint's height comes from the surface heightmap, ignoring leaves.
            int y = mob.m_9236_().m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            cursor = new BlockPos(x, y, z);
            route.add(cursor);
        }
        // next route drifts from wherever this one ended
        headingDeg = Mth.m_14177_((float) workingHeading);
        navigateToCurrentWaypoint();
    }

    private void navigateToCurrentWaypoint() {
        if (route.isEmpty() || routeIndex >= route.size()) return;
        BlockPos waypoint = route.get(routeIndex);
        boolean accepted = mob.m_21573_().m_26519_(
                waypoint.m_123341_() + 0.5, waypoint.m_123342_(), waypoint.m_123343_() + 0.5, marchSpeed);
        if (!accepted) {
            // no path to the waypoint - nudge free, or skip it
            Vec3 shuffle = DefaultRandomPos.m_148403_(mob, 10, 4);
            if (shuffle != null) {
                mob.m_21573_().m_26519_(shuffle.f_82479_, shuffle.f_82480_, shuffle.f_82481_, marchSpeed);
            } else {
                skippedWaypoints++;
                // Can leave routeIndex equal to the route size. tickMarch then treats the route as
                // finished and rests.
                routeIndex++;
            }
        }
    }

    private void faceHeading() {
        // look at a point 8 blocks out along the heading
        float rad = headingDeg * 0.017453292F;
        mob.m_21563_().m_24946_(
                mob.m_20185_() - Mth.m_14031_(rad) * 8.0, mob.m_20188_(),
                mob.m_20189_() + Mth.m_14089_(rad) * 8.0);
    }

    private double distSqrTo(BlockPos pos) {
        // Uses the elite's own y, so only horizontal distance counts. "Reached" means within 4
        // blocks, or 16 squared.
        return mob.m_20275_(pos.m_123341_() + 0.5, mob.m_20186_(), pos.m_123343_() + 0.5);
    }

    // === cohesion ===

    private List<Mob> squad() {
        // Other ELITE_UNITS types are excluded, so they never count as followers and never trigger
        // a hold.
        return mob.m_9236_().m_6443_(Mob.class,
                mob.m_20191_().m_82400_(SQUAD_SCAN_RANGE),
                e -> e != mob && e.m_6084_()
                        && e.m_6095_().m_204039_(factionTag)
                        && !e.m_6095_().m_204039_(ModTags.Entities.ELITE_UNITS));
    }

    private double furthestFollowerDistSqr(List<Mob> squad) {
        // With no followers this stays 0.0, so a lone elite never regroups.
        double furthest = 0.0;
        for (Mob follower : squad) {
            double distSqr = mob.m_20280_(follower);
            if (distSqr > furthest) furthest = distSqr;
        }
        return furthest;
    }

    /** True if a squad member within 32 blocks has a live target; a valid
     *  target within engage range is taken over as the elite's own. */
    private boolean isSquadInContact(List<Mob> squad) {
        // Only the first ally within 32 blocks with a target is considered. The hold starts even
        // when that target is out of engage range or not valid for the elite.
        for (Mob ally : squad) {
            if (mob.m_20280_(ally) > 32.0 * 32.0) continue;
            LivingEntity allyTarget = ally.m_5448_();
            if (allyTarget == null || !allyTarget.m_6084_()) continue;
            if (isValidTarget(allyTarget) && mob.m_20280_(allyTarget) < ENGAGE_RANGE * ENGAGE_RANGE) {
                mob.m_6710_(allyTarget);
            }
            return true;
        }
        return false;
    }

    private LivingEntity findContact() {
        // The box is inflated by 18 in each axis. Its corners reach about 31 blocks (18 times the
        // square root of 3), so candidates can lie beyond ENGAGE_RANGE.
        List<LivingEntity> nearby = mob.m_9236_().m_6443_(LivingEntity.class,
                mob.m_20191_().m_82400_(ENGAGE_RANGE), this::isValidTarget);
        LivingEntity closest = null;
        double closestSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : nearby) {
            if (!mob.m_21574_().m_148306_(candidate)) continue;
            double distSqr = mob.m_20280_(candidate);
            if (distSqr < closestSqr) {
                closestSqr = distSqr;
                closest = candidate;
            }
        }
        return closest;
    }

    private boolean isValidTarget(LivingEntity candidate) {
        return candidate != null
                && candidate.m_6084_()
                && candidate != mob
                && !mob.m_7307_(candidate)
                && mob.m_6779_(candidate)
                && isEnemy.test(candidate);
    }
}
