/*
 * Moves a conscript in one of three ways: into a formation slot from ConscriptFormation, toward
 * the owner while retreating, or loosely after the owner when it holds no slot. m_8036_ chooses
 * the owner, slot and mode and decides whether to begin, and m_8045_ decides whether to keep
 * going. m_8037_ re-reads orders and the slot on a timer and issues navigation, and m_8041_ clears
 * state and stops navigation. The owner, spot, recalcTimer and stall fields carry over between
 * these calls. A non-null m_5448_ blocks starting and also ends a running follow.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

public class ConscriptFollowOwnerGoal extends Goal {
    /**
     * Names ending in _SQR are already squared (1.44 is 1.2 blocks); the others are in blocks and
     * get squared where compared, so SLOT_START 2.5 becomes 6.25.
     */
    private static final double SLOT_START = 2.5D;
    private static final double SLOT_STOP_SQR = 1.44D;
    private static final double RUSH_SPEED = 1.85D;
    private static final double RETREAT_SPEED = 1.4D;
    private static final double RETREAT_START = 5.0D;
    private static final double RETREAT_SPRINT_BEYOND = 10.0D;
    private static final double THREAT_RANGE = 8.0D;
    private static final double FLEE_NEAR_OWNER = 14.0D;
    private static final int RUSH_REPATH_TICKS = 4;
    private static final double SLOT_START_MOVING = 1.5D;
    private static final double LEAD_TICKS = 6.0D;
    /**
     * stall counts ticks, not attempts: each failed repath adds its interval, so at 6 ticks the
     * limit is passed on the fourth failure (24).
     */
    private static final int STALL_LIMIT = 20;
    private static final double CATCH_UP_GAIN = 0.03D;
    private static final double SIDE_GAIN = 0.01D;
    private static final double MIN_GROUND_SPEED = 0.08D;
    private static final double MAX_GROUND_SPEED = 0.45D;
    private static final double ATTACK_CATCH_UP_GAIN = 0.06D;
    private static final double ATTACK_MAX_GROUND_SPEED = 0.6D;
    private static final double ATTACK_SLOT_START_MOVING = 0.75D;
    private static final double SETTLE_GROUND_SPEED = 0.2D;
    private static final double GROUND_DRAG = 0.454D;

    private final PathfinderMob mob;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;

    private Player owner;
    /**
     * Null while hunting or retreating, or when ConscriptFormation.spot gives none;
     * distanceToSpotSqr and formationSpeed assume it is set.
     */
    @Nullable private BlockPos spot;
    private int recalcTimer;
    private int stall;

    public ConscriptFollowOwnerGoal(PathfinderMob mob, double speed, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // how far off its slot a conscript may drift before it moves back
    private static double slotStart(Player owner) {
        // Worked values: 4.0 in battle with nonzero discipline, 2.5 with the owner standing, 0.75
        // marching in mode 1, and otherwise 1.5 while marching.
        if (ConscriptFormation.inBattle(owner) && ConscriptFormation.discipline(owner) != ConscriptFormation.STRICT) return 4.0D;
        if (!ConscriptFormation.isMoving(owner)) return SLOT_START;
        return ConscriptFormation.mode(owner) == ConscriptFormation.ATTACK ? ATTACK_SLOT_START_MOVING : SLOT_START_MOVING;
    }

    @Override
    public boolean m_8036_() {
        // stationed conscripts keep their assigned post
        if (ConscriptOrders.isStationed(this.mob)) return false;

        Player candidate = ConscriptionManager.getOwner(this.mob);
        if (candidate == null || candidate.m_5833_() || !candidate.m_6084_()) return false;
        // a conscript already fighting should not abandon its target mid-melee
        if (this.mob.m_5448_() != null) return false;

        this.owner = candidate;
        boolean retreating = ConscriptOrders.isRetreating(this.mob);
        // hunters and retreating conscripts don't hold a formation slot
        this.spot = !ConscriptOrders.isHunting(this.mob) && !retreating ? ConscriptFormation.spot(this.mob, candidate) : null;
        if (this.spot != null) {
            if (ConscriptFormation.isRushing(this.mob)) {
                // on the charge: sprint all the way to the slot, then hand over
                if (this.distanceToSpotSqr() > SLOT_STOP_SQR) return true;
                // The rush ends here on arrival and the goal does not start, so the normal
                // slotStart allowance applies from the next check.
                ConscriptFormation.endRush(this.mob);
                return false;
            }
            double start = slotStart(candidate);
            // Example: standing owner, conscript 2 blocks off its slot gives 4.0 against 6.25, so
            // no start.
            return this.distanceToSpotSqr() > start * start;
        }

        if (retreating) {
            // Starts at 5 blocks (25 squared) from the owner, or nearer if aggressor finds a mob
            // targeting this conscript.
            return this.mob.m_20280_(candidate) >= RETREAT_START * RETREAT_START || this.aggressor() != null;
        }
        return this.mob.m_20280_(candidate) >= this.startDistance * this.startDistance;
    }

    private double distanceToSpotSqr() {
        // Aims at the block centre in x and z but the block's base in y.
        return this.mob.m_20275_(this.spot.m_123341_() + 0.5D, this.spot.m_123342_(), this.spot.m_123343_() + 0.5D);
    }

    @Override
    public boolean m_8045_() {
        if (this.owner == null || !this.owner.m_6084_()) return false;
        if (this.mob.m_5448_() != null) return false;
        // a station order given meanwhile ends the follow
        if (ConscriptOrders.isStationed(this.mob)) return false;

        if (this.spot != null) {
            // slot reached while the owner stands still: stop here
            if (this.distanceToSpotSqr() <= SLOT_STOP_SQR
                    && !ConscriptFormation.isMoving(this.owner)) {
                ConscriptFormation.endRush(this.mob);
                return false;
            }
            // stuck but already close enough to the slot: give up
            if (this.stall >= STALL_LIMIT) {
                double start = slotStart(this.owner);
                // Past the allowance a stalled conscript keeps the goal and relies on m_8037_ to
                // fall back to the owner.
                if (this.distanceToSpotSqr() <= start * start) return false;
            }
            return true;
        }
        if (ConscriptOrders.isRetreating(this.mob)) {
            // If m_21573_().m_26571_() is true the retreat ends whatever the distance or threat.
            return !this.mob.m_21573_().m_26571_()
                    && (this.mob.m_20280_(this.owner) > this.stopDistance * this.stopDistance || this.aggressor() != null);
        }
        return !this.mob.m_21573_().m_26571_() && this.mob.m_20280_(this.owner) > this.stopDistance * this.stopDistance;
    }

    // nearest living mob close by that is targeting this conscript
    @Nullable
    private LivingEntity aggressor() {
        Mob nearest = null;
        // Starts at 64 (8 squared) because the inflated box reaches farther at its corners; mobs
        // out there are dropped here.
        double best = THREAT_RANGE * THREAT_RANGE;
        for (Mob other : this.mob.m_9236_().m_6443_(Mob.class, this.mob.m_20191_().m_82400_(THREAT_RANGE),
                m -> m.m_6084_() && m.m_5448_() == this.mob)) {
            double distance = other.m_20280_(this.mob);
            if (distance < best) {
                best = distance;
                nearest = other;
            }
        }
        return nearest;
    }

    private void retreat() {
        double toOwner = this.mob.m_20280_(this.owner);
        LivingEntity threat = this.aggressor();
        // near the owner with a threat about: break away from the threat
        if (threat != null && toOwner < FLEE_NEAR_OWNER * FLEE_NEAR_OWNER) {
            Vec3 away = DefaultRandomPos.m_148407_(this.mob, 10, 5, threat.m_20182_());
            if (away != null) {
                this.mob.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, RETREAT_SPEED);
                return;
            }
        }
        // looseSpeed only within 10 blocks (100 squared) and with no threat; otherwise
        // RETREAT_SPEED 1.4.
        this.mob.m_21573_().m_5624_(this.owner,
                !(toOwner > RETREAT_SPRINT_BEYOND * RETREAT_SPRINT_BEYOND) && threat == null ? this.looseSpeed() : RETREAT_SPEED);
    }

    @Override
    public void m_8056_() {
        // With recalcTimer at 0 the first m_8037_ decrements to -1 and repaths at once.
        this.recalcTimer = 0;
        this.stall = 0;
    }

    @Override
    public void m_8041_() {
        // With owner null, m_8037_ returns early until m_8036_ sets one again.
        this.owner = null;
        this.spot = null;
        this.mob.m_21573_().m_26573_();
    }

    // turns a wanted ground speed into a navigation speed modifier for this mob
    private double modifierFor(double groundSpeed) {
        // The 0.05 floor keeps the division finite. Example: ground speed 0.3 gives sqrt(0.3 ×
        // 0.454) ≈ 0.369, and with an attribute of 0.3 that is about 1.23, inside the 0.5 to 2.6
        // clamp.
        double attribute = Math.max(0.05D, this.mob.m_21133_(Attributes.f_22279_));
        return Mth.m_14008_(Math.sqrt(groundSpeed * GROUND_DRAG) / attribute, 0.5D, 2.6D);
    }

    /**
     * Picks a navigation speed that keeps pace with the owner's march and closes the gap to this
     * conscript's slot. The error along the column and the sideways error are weighted separately.
     */
    private double formationSpeed() {
        double[] v = ConscriptFormation.velocity(this.owner);
        double stride = Math.sqrt(v[0] * v[0] + v[1] * v[1]);

        double dx = this.spot.m_123341_() + 0.5D - this.mob.m_20185_();
        double dz = this.spot.m_123343_() + 0.5D - this.mob.m_20189_();
        double toSlot = Math.sqrt(dx * dx + dz * dz);
        // Attack tuning applies only in mode 1 and not while marching to a flag.
        boolean attack = ConscriptFormation.mode(this.owner) == ConscriptFormation.ATTACK && !ConscriptFormation.marchingToFlag(this.owner);

        double target;
        if (ConscriptFormation.isMoving(this.owner)) {
            // how far off the slot (positive = lagging back in the column), horizontally
            double along = (dx * v[0] + dz * v[1]) / stride;
            double across = Math.sqrt(Math.max(0.0D, toSlot * toSlot - along * along));
            // Example: stride 0.2 along x, slot 3 behind and 4 aside gives along 3, across 4,
            // target 0.2 + 0.09 + 0.04 = 0.33. Running ahead makes along negative and slows the
            // conscript.
            target = stride + (attack ? ATTACK_CATCH_UP_GAIN : CATCH_UP_GAIN) * along + SIDE_GAIN * across;
        } else {
            // Example: 5 blocks off gives max(0.2, 0.25) = 0.25; under about 3.3 blocks the 0.2
            // floor rules.
            target = Math.max(SETTLE_GROUND_SPEED, CATCH_UP_GAIN * toSlot + 0.1D);
        }

        // Attack mode raises the cap from 0.45 to 0.6.
        target = Mth.m_14008_(target, MIN_GROUND_SPEED, attack ? ATTACK_MAX_GROUND_SPEED : MAX_GROUND_SPEED);
        return this.modifierFor(target);
    }

    // follow speed that grows with the distance to the owner
    private double looseSpeed() {
        double distance = Math.sqrt(this.mob.m_20280_(this.owner));
        // Example: speed 1.0, startDistance 10, owner 20 blocks off gives 1.0 + 10 × 0.05 = 1.5;
        // never below speed, never above 2.0.
        return Mth.m_14008_(this.speed + (distance - this.startDistance) * 0.05D, this.speed, 2.0D);
    }

    @Override
    public void m_8037_() {
        if (this.owner == null) return;

        if (this.spot == null) {
            // Runs on every call before the timer check, but only without a slot.
            this.mob.m_21563_().m_24960_(this.owner, 10.0F, this.mob.m_8132_());
        }

        if (--this.recalcTimer > 0) return;
        boolean rushing = ConscriptFormation.isRushing(this.mob);
        boolean moving = ConscriptFormation.isMoving(this.owner);
        boolean mirroring = moving && ConscriptFormation.mode(this.owner) == ConscriptFormation.ATTACK;
        // Rushing repaths every 4 ticks; otherwise m_183277_ is given 4 when marching in mode 1, 6
        // when marching, and 10 when the owner stands.
        this.recalcTimer = rushing ? RUSH_REPATH_TICKS : m_183277_(mirroring ? 4 : moving ? 6 : 10);
        int interval = this.recalcTimer;

        boolean retreating = ConscriptOrders.isRetreating(this.mob);
        // Re-read here so order changes since m_8036_ apply at the next repath.
        this.spot = !ConscriptOrders.isHunting(this.mob) && !retreating ? ConscriptFormation.spot(this.mob, this.owner) : null;
        if (this.spot != null) {
            boolean toFlag = ConscriptFormation.marchingToFlag(this.owner);
            if (toFlag) {
                // Gets the unsquared distance, and only during a flag march.
                ConscriptFormation.reportBehind(this.owner, Math.sqrt(this.distanceToSpotSqr()));
            }
            // A rush never paths slower than 1.85.
            double pathSpeed = rushing ? Math.max(RUSH_SPEED, this.formationSpeed()) : this.formationSpeed();
            // while marching, aim at where the slot will be a few ticks ahead
            BlockPos aim = this.spot;
            // In battle the aim is the slot itself; a null from spotAhead also falls back to it.
            if (moving && !ConscriptFormation.inBattle(this.owner)) {
                BlockPos ahead = ConscriptFormation.spotAhead(this.mob, this.owner, LEAD_TICKS);
                if (ahead != null) {
                    aim = ahead;
                }
            }
            boolean pathed = this.mob.m_21573_().m_26519_(
                    aim.m_123341_() + 0.5D, aim.m_123342_(), aim.m_123343_() + 0.5D, pathSpeed);
            Path path = this.mob.m_21573_().m_26570_();
            // stall resets only if the request succeeded, a path exists and it passes m_77403_.
            if (pathed && path != null && path.m_77403_()) {
                this.stall = 0;
            } else {
                // no reachable path to the slot: after a while fall back to walking to the owner
                this.stall += Math.max(1, interval);
                // Falling back needs 20 stall ticks, no flag march and the owner beyond 3 blocks
                // (9 squared), and it reuses pathSpeed.
                if (this.stall >= STALL_LIMIT && !toFlag && this.mob.m_20280_(this.owner) > 9.0D) {
                    this.mob.m_21573_().m_5624_(this.owner, pathSpeed);
                }
            }
            // Returning here keeps the retreat and loose branches from overriding the slot path in
            // the same call.
            return;
        }

        // Leaving slot mode clears stall so a later slot starts from zero.
        this.stall = 0;
        if (retreating) {
            this.retreat();
        } else {
            this.mob.m_21573_().m_5624_(this.owner, this.looseSpeed());
        }
    }
}
