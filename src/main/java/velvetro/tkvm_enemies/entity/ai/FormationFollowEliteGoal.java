/*
 * Makes a soldier march in a slot behind the nearest elite of its faction and break off to fight.
 * Starting is limited to one leader scan per 20 ticks, and is refused while a threat is near or
 * while the leader is fighting. Each tick, in this order, the mob copies a valid leader target,
 * checks for a visible threat, refreshes its slot index, updates the travel heading, turns the
 * formation heading, and then walks to its slot. m_8056_ resets the headings, slot, timers and
 * path memory, and all of them carry over from tick to tick.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

import velvetro.tkvm_enemies.init.ModTags;

// Holds a fixed slot in a three-wide formation behind the nearest elite of the same faction.
public class FormationFollowEliteGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final TagKey<EntityType<?>> factionTag;
    private final Predicate<LivingEntity> isEnemy;
    // Extra ranks this mob's slot is shifted back by.
    private final int rankOffset;
    /**
     * Radius in blocks of the threat search that breaks formation; it is 14 unless the longest
     * constructor sets it.
     */
    private final double breakFormationRange;

    /**
     * With three files spaced 2.4 apart, the sideways offsets are -2.4, 0 and 2.4 blocks, and rank
     * r stands 3 + r * 2.6 blocks behind the leader.
     */
    private static final int FILE_WIDTH = 3;
    private static final double FILE_SPACING = 2.4;
    private static final double RANK_SPACING = 2.6;
    private static final double FIRST_RANK_DISTANCE = 3.0;
    private static final double LEADER_SEARCH_RANGE = 48.0;
    private static final double LEADER_SEARCH_RANGE_SQR = LEADER_SEARCH_RANGE * LEADER_SEARCH_RANGE;
    /**
     * Squad members are counted within 32 blocks of the leader's box, less than the 48-block
     * leader search, so a mob can follow a leader while sitting outside the muster and taking slot
     * 0.
     */
    private static final double SQUAD_MUSTER_RANGE = 32.0;
    // The formation turns at a bounded rate toward the leader's direction of travel. `travelYaw` is the
    // smoothed heading of the leader's movement; `formationYaw` is the heading the slots are laid out along.
    private static final int HEADING_SAMPLE_INTERVAL = 4;
    private static final double MIN_SAMPLE_TRAVEL = 0.3;
    /**
     * The square of MIN_SAMPLE_TRAVEL (0.3 * 0.3), so the leader must move 0.3 blocks between two
     * samples taken four ticks apart for the step to count.
     */
    private static final double MIN_SAMPLE_TRAVEL_SQR = 0.09;
    // Weight of each new heading sample in the smoothed travel heading.
    private static final float TRAVEL_SMOOTHING = 0.35f;
    // A turn starts once the formation is off the travel heading by the realign threshold and continues
    // until it is within the settle threshold.
    private static final float REALIGN_THRESHOLD_DEG = 28.0f;
    private static final float SETTLE_THRESHOLD_DEG = 4.0f;
    /**
     * Caps each tick's turn: with a steady travel heading, a 28-degree gap reaches the 4-degree
     * settle band after six turns (28, 23.5, 19, 14.5, 10, 5.5, then 1).
     */
    private static final float MAX_TURN_RATE_DEG = 4.5f;

    // Two radii instead of one: arrive tight, leave loose, so a mob at the edge of its slot doesn't flip
    // in and out. Both in squared blocks.
    private static final double SLOT_ARRIVE_SQR = 1.44;
    /**
     * Arriving needs a distance under 1.2 blocks (1.44 squared); leaving needs more than 2.5
     * blocks.
     */
    private static final double SLOT_DEPART_SQR = 2.5 * 2.5;
    // Squared distance the slot must move before the path is rebuilt.
    private static final double REPATH_DRIFT_SQR = 1.0;

    private Mob leader;
    /**
     * Position in the squad when sorted by entity id; file is slot % 3, and rank is slot / 3 plus
     * rankOffset.
     */
    private int slot;
    private int leaderScanCooldown;
    private int slotRefreshTimer;
    private int threatScanCooldown;
    private int repathTimer;
    private float formationYaw;
    private float travelYaw;
    /**
     * False until the first movement sample that counts; while it is false the formation never
     * turns and keeps the yaw it took at start.
     */
    private boolean travelYawValid;
    private boolean realigning;
    private int headingSampleTimer;
    private double lastSampleX;
    private double lastSampleZ;
    private boolean hasSample;
    private boolean inSlot;
    /**
     * lastPathX and lastPathZ hold the slot position the current path was built for, and mean
     * something only while this is true.
     */
    private boolean hasPathTarget;
    private double lastPathX;
    private double lastPathZ;

    public FormationFollowEliteGoal(PathfinderMob mob, double speedModifier, TagKey<EntityType<?>> factionTag,
            Predicate<LivingEntity> isEnemy) {
        this(mob, speedModifier, factionTag, isEnemy, 0, 14.0);
    }

    public FormationFollowEliteGoal(PathfinderMob mob, double speedModifier, TagKey<EntityType<?>> factionTag,
            Predicate<LivingEntity> isEnemy, int rankOffset) {
        this(mob, speedModifier, factionTag, isEnemy, rankOffset, 14.0);
    }

    public FormationFollowEliteGoal(PathfinderMob mob, double speedModifier, TagKey<EntityType<?>> factionTag,
            Predicate<LivingEntity> isEnemy, int rankOffset, double breakFormationRange) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.factionTag = factionTag;
        this.isEnemy = isEnemy;
        this.rankOffset = rankOffset;
        this.breakFormationRange = breakFormationRange;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_5448_() != null) return false;
        // The cooldown counts down on every call, so the scans below run about once per 20 ticks;
        // the field starts at 0, so the first call scans at once.
        if (--this.leaderScanCooldown > 0) return false;
        this.leaderScanCooldown = this.m_183277_(20);
        // Don't form up while a threat is nearby.
        if (this.findNearbyThreat() != null) return false;
        this.leader = this.findLeader();
        return this.leader != null && !this.isLeaderFighting();
    }

    @Override
    public boolean m_8045_() {
        // Unlike m_8036_, this runs no threat scan, since the tick handles threats; the goal ends
        // once the leader is 48 blocks or more away.
        return this.leader != null && this.leader.m_6084_() && this.mob.m_5448_() == null
                && !this.isLeaderFighting()
                && this.mob.m_20280_(this.leader) < LEADER_SEARCH_RANGE_SQR;
    }

    @Override
    public void m_8056_() {
        this.repathTimer = 0;
        this.threatScanCooldown = 0;
        this.slotRefreshTimer = 0;
        this.slot = this.computeSlot();
        // formationYaw starts from the leader's f_20883_, or the mob's own when there is no
        // leader, and travelYaw copies it; both stay put until a real travel sample arrives.
        this.formationYaw = this.leader != null ? this.leader.f_20883_ : this.mob.f_20883_;
        this.travelYaw = this.formationYaw;
        this.travelYawValid = false;
        this.realigning = false;
        // A full interval means the first position sample is taken four ticks in, and a heading
        // can only come from a second sample four ticks after that.
        this.headingSampleTimer = HEADING_SAMPLE_INTERVAL;
        this.hasSample = false;
        this.inSlot = false;
        this.hasPathTarget = false;
    }

    @Override
    public void m_8041_() {
        this.leader = null;
        this.hasSample = false;
        this.hasPathTarget = false;
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // While m_21523_ is true nothing below runs, so the timers and headings stay frozen too.
        if (this.leader == null || this.mob.m_21523_()) return;

        // Take over the leader's target.
        LivingEntity marked = this.leader.m_5448_();
        if (this.isValidTarget(marked)) {
            this.mob.m_6710_(marked);
            // Navigation is stopped so the path to the slot does not go on; with a target now set,
            // the next m_8045_ check fails and the goal ends.
            this.mob.m_21573_().m_26573_();
            return;
        }
        // Break formation for a visible threat nearby.
        if (--this.threatScanCooldown <= 0) {
            this.threatScanCooldown = this.m_183277_(10);
            LivingEntity threat = this.findNearbyThreat();
            if (threat != null) {
                this.mob.m_6710_(threat);
                this.mob.m_21573_().m_26573_();
                return;
            }
        }

        // Recompute the slot now and then as the squad changes.
        if (--this.slotRefreshTimer <= 0) {
            this.slotRefreshTimer = this.m_183277_(40);
            // Refreshing every 40 ticks lets arrivals and deaths shift slots without reshuffling
            // the squad every tick.
            this.slot = this.computeSlot();
        }

        this.sampleTravelHeading();
        this.advanceFormationYaw();
        this.holdSlot();
    }

    // Derive the direction of travel from where the leader actually goes, sampled every few ticks and
    // rejecting steps too small to mean anything, so standing still never turns the formation.
    private void sampleTravelHeading() {
        if (--this.headingSampleTimer > 0) return;
        this.headingSampleTimer = HEADING_SAMPLE_INTERVAL;
        double lx = this.leader.m_20185_();
        double lz = this.leader.m_20189_();
        if (!this.hasSample) {
            this.lastSampleX = lx;
            this.lastSampleZ = lz;
            this.hasSample = true;
            return;
        }
        double dx = lx - this.lastSampleX;
        double dz = lz - this.lastSampleZ;
        this.lastSampleX = lx;
        this.lastSampleZ = lz;
        if (dx * dx + dz * dz < MIN_SAMPLE_TRAVEL_SQR) return;
        // The angle matches the forward vector (-sin, cos) used in holdSlot: a step toward +z
        // gives 0 degrees, and a step toward -x gives 90.
        float raw = (float) (Mth.m_14136_(-dx, dz) * (180.0f / (float) Math.PI));
        if (!this.travelYawValid) {
            this.travelYaw = raw;
            this.formationYaw = raw;
            this.travelYawValid = true;
            return;
        }
        // Smooths on the wrapped difference, so crossing ±180 takes the short way: travelYaw 170
        // with raw -170 gives a difference of 20 and a new heading of 177.
        this.travelYaw = Mth.m_14177_(this.travelYaw + Mth.m_14177_(raw - this.travelYaw) * TRAVEL_SMOOTHING);
    }

    // Slew the formation heading toward the travel heading one capped step per tick, once it is far enough
    // off, until it is close again.
    private void advanceFormationYaw() {
        if (!this.travelYawValid) return;
        float delta = Mth.m_14177_(this.travelYaw - this.formationYaw);
        float error = Math.abs(delta);
        if (!this.realigning) {
            // Below 28 degrees the formation keeps its heading, so small wiggles in the leader's
            // path never turn it.
            if (error < REALIGN_THRESHOLD_DEG) return;
            this.realigning = true;
        }
        if (error <= SETTLE_THRESHOLD_DEG) {
            this.realigning = false;
            return;
        }
        // For example, a delta of -30 turns by -4.5 this tick, and a delta of 3 would already have
        // settled above.
        float turn = Math.min(error, MAX_TURN_RATE_DEG) * Math.signum(delta);
        this.formationYaw = Mth.m_14177_(this.formationYaw + turn);
    }

    // Walks to this mob's slot behind the leader and faces along the formation heading once there.
    private void holdSlot() {
        // The slot's files advance with the marching column, not with wherever the commander currently faces.
        float rad = this.formationYaw * ((float) Math.PI / 180f);
        // (fx, fz) is the forward unit vector for formationYaw, and (px, pz) is the sideways
        // vector the files are spread along.
        double fx = -Mth.m_14031_(rad);
        double fz = Mth.m_14089_(rad);
        double px = Mth.m_14089_(rad);
        double pz = Mth.m_14031_(rad);
        int file = this.slot % FILE_WIDTH;
        int rank = this.slot / FILE_WIDTH + this.rankOffset;
        // For slot 4 with rankOffset 0: file 1 gives a side of 0, and rank 1 gives back = 3 + 2.6
        // = 5.6 blocks.
        double side = (file - (FILE_WIDTH - 1) / 2.0) * FILE_SPACING;
        double back = FIRST_RANK_DISTANCE + rank * RANK_SPACING;
        double tx = this.leader.m_20185_() - fx * back + px * side;
        double tz = this.leader.m_20189_() - fz * back + pz * side;

        // Measured at the mob's own height, so only the horizontal offset counts toward arriving
        // or leaving.
        double distSqr = this.mob.m_20275_(tx, this.mob.m_20186_(), tz);
        if (this.inSlot) {
            if (distSqr > SLOT_DEPART_SQR) this.inSlot = false;
        } else if (distSqr < SLOT_ARRIVE_SQR) {
            this.inSlot = true;
            this.hasPathTarget = false;
            this.mob.m_21573_().m_26573_();
        }
        if (this.inSlot) {
            // While in the slot, the mob looks at a point 8 blocks ahead along the formation
            // heading rather than at the leader.
            this.mob.m_21563_().m_24946_(this.mob.m_20185_() + fx * 8.0, this.mob.m_20188_(), this.mob.m_20189_() + fz * 8.0);
            return;
        }

        // This timer does not tick while the mob is in its slot, because of the early return
        // above, so after leaving it picks up where it stopped.
        if (--this.repathTimer > 0) return;
        this.repathTimer = this.m_183277_(10);
        // Repath when there is no path yet, navigation is done, or the slot has moved far enough.
        double drift = this.hasPathTarget ? sqr(tx - this.lastPathX) + sqr(tz - this.lastPathZ) : Double.MAX_VALUE;
        if (!this.hasPathTarget || this.mob.m_21573_().m_26571_() || drift > REPATH_DRIFT_SQR) {
            // Hurry when far from the slot, slow down when close.
            double catchup = distSqr > 36.0 ? this.speedModifier * 1.25 : distSqr > 9.0 ? this.speedModifier : Math.min(this.speedModifier, 0.75);
            this.mob.m_21573_().m_26519_(tx, this.leader.m_20186_(), tz, catchup);
            this.lastPathX = tx;
            this.lastPathZ = tz;
            this.hasPathTarget = true;
        }
    }

    private static double sqr(double v) {
        return v * v;
    }

    // Index this mob among the living soldiers of its faction within squad distance of the leader, ordered
    // by entity id.
    private int computeSlot() {
        if (this.leader == null) return 0;
        List<Mob> squad = this.mob.m_9236_().m_6443_(Mob.class,
                this.leader.m_20191_().m_82400_(SQUAD_MUSTER_RANGE),
                e -> e.m_6084_() && e.m_6095_().m_204039_(this.factionTag)
                        // Elites lead squads; they don't fill ranks.
                        && !e.m_6095_().m_204039_(ModTags.Entities.ELITE_UNITS));
        // Sorting by entity id gives every member that sees the same squad the same order, so no
        // two of them pick the same slot.
        squad.sort(Comparator.comparingInt(Entity::m_19879_));
        int index = squad.indexOf(this.mob);
        // A mob that is not in the list, such as one beyond muster range of the leader, falls back
        // to slot 0.
        return index < 0 ? 0 : index;
    }

    // The nearest living elite of this faction: the leader this unit marches behind.
    private Mob findLeader() {
        List<Mob> elites = this.mob.m_9236_().m_6443_(Mob.class,
                this.mob.m_20191_().m_82400_(LEADER_SEARCH_RANGE),
                e -> e != this.mob && e.m_6084_() && e.m_6095_().m_204039_(this.factionTag)
                        && e.m_6095_().m_204039_(ModTags.Entities.ELITE_UNITS));
        Mob best = null;
        double bestDist = Double.MAX_VALUE;
        for (Mob m : elites) {
            double d = this.mob.m_20280_(m);
            if (d < bestDist) { bestDist = d; best = m; }
        }
        return best;
    }

    private boolean isLeaderFighting() {
        return this.leader != null && this.isValidTarget(this.leader.m_5448_());
    }

    // The closest valid target in sight within the break-formation range.
    private LivingEntity findNearbyThreat() {
        List<LivingEntity> threats = this.mob.m_9236_().m_6443_(LivingEntity.class,
                this.mob.m_20191_().m_82400_(this.breakFormationRange),
                this::isValidTarget);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : threats) {
            if (!this.mob.m_21574_().m_148306_(e)) continue; // Don't pause formation for walls
            double d = this.mob.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    private boolean isValidTarget(LivingEntity e) {
        // Entities that are m_7307_ allies, or that fail m_6779_, are turned away before the
        // faction predicate is consulted.
        return e != null && e.m_6084_() && e != this.mob && !this.mob.m_7307_(e)
                && this.mob.m_6779_(e) && this.isEnemy.test(e);
    }
}
