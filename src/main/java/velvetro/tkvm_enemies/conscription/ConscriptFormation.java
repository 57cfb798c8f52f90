/*
 * Computes where each of an owner's soldiers should stand and tracks the owner's movement every
 * server tick. Each soldier's slot offsets and rush deadline live in that soldier's persistent
 * data. The owner's mode, heading and discipline live in the owner's persistent data, so they
 * outlast a logout. The trail, anchor, lag, flag and velocity live in an in-memory State per owner
 * UUID, and a logout drops them. onPlayerTick advances that state. spotAhead turns a slot into a
 * block: slotPosition walks the trail through trailPoint and tangentAt in MARCH, or offsets the
 * anchor along the heading in ATTACK, and ground then looks for footing. state() creates and
 * resets a State on first use, so any public method may be the first call for an owner.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps an owner's soldiers in formation around him.
 *
 * Each soldier carries a slot: an offset to the right and forward of the
 * formation's reference point. In MARCH the reference point rides the path
 * the lead has walked, and slots are laid out along that path; in ATTACK
 * the reference point is an anchor and the slots face a fixed heading.
 * A flag can be planted for the formation to march to.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConscriptFormation {

    /** Largest distance of a slot from the reference point, in blocks. */
    public static final int RADIUS = 32;

    /** Formation modes. */
    public static final int MARCH = 0;
    /**
     * Modes are plain ints; state() and setMode turn any value other than ATTACK into MARCH.
     */
    public static final int ATTACK = 1;

    /** The persistent-data compound the slot lives under. */
    private static final String SLOT_KEY = "ConscriptSlot";
    /** The persistent-data int an owner carries: his formation mode. */
    private static final String MODE_KEY = "TkvmFormationMode";
    /** The persistent-data float an owner carries: where the line faces (deg).*/
    private static final String HEADING_KEY = "TkvmFormationHeading";

    /** How far up or down {@link #ground} looks for footing. */
    private static final int GROUND_SEARCH = 6;

    /** The persistent-data long a soldier carries: game time his rush ends. */
    private static final String RUSH_KEY = "ConscriptRushUntil";
    /** How long a rush to the slot lasts, in ticks. */
    public static final int RUSH_TICKS = 200;

    /** Drift allowance in battle, in blocks. */
    public static final double BATTLE_DRIFT = 4.0;

    private static final int  BATTLE_TICKS  =  100;    // ticks after a hit that still count as battle
    private static final double   TRAIL_STEP =    0.5;  // least spacing of recorded trail points
    private static final double   TRAIL_KEEP =  104.0;  // length of trail kept, in blocks
    private static final double   TANGENT_SPAN = 1.5;  // blocks either side for the chord tangent
    /**
     * isMoving and spotAhead compare squared velocity against 0.0009, which is 0.03 squared; a
     * change here must be mirrored in those literals.
     */
    private static final double  MOVING_SPEED = 0.03; // anchor speed per tick below which it's standing

    private ConscriptFormation() {}

    /**
     * A slot is what makes a mob part of the formation: spotAhead returns null and formUp skips
     * the mob without one.
     */
    public static boolean has(Entity mob) {
        return mob.getPersistentData().m_128441_(SLOT_KEY);
    }

    /**
     * Positive right is to the right of the formation's facing; slotPosition uses the same sign in
     * both modes.
     */
    public static int right(Entity mob) {
        return mob.getPersistentData().m_128469_(SLOT_KEY).m_128451_("R");
    }

    /**
     * Positive forward is ahead of the reference point: in MARCH it shortens the distance walked
     * back along the trail.
     */
    public static int forward(Entity mob) {
        return mob.getPersistentData().m_128469_(SLOT_KEY).m_128451_("F");
    }

    /** Whether a slot lies within {@link #RADIUS} of the reference point. */
    public static boolean inRange(int right, int forward) {
        // Worked case: right 20, forward 25 gives 400 + 625 = 1025, which exceeds 32 * 32 = 1024,
        // so the slot is out of range.
        return right * right + forward * forward <= RADIUS * RADIUS;
    }

    /** Give the soldier a slot; out-of-range slots are ignored. */
    public static void set(Mob mob, int right, int forward) {
        // An out-of-range request leaves any slot the mob already had in place, rather than
        // clearing it.
        if (!inRange(right, forward)) {
            return;
        }
        CompoundTag slot = new CompoundTag();
        slot.m_128405_("R", right);
        slot.m_128405_("F", forward);
        // The whole compound is replaced, so R and F are always written together.
        mob.getPersistentData().m_128365_(SLOT_KEY, slot);
    }

    public static void clear(Mob mob) {
        mob.getPersistentData().m_128473_(SLOT_KEY);
    }

    public static void startRush(Mob mob) {
        // An absolute deadline of game time plus 200 ticks is stored, so the rush ends on its own
        // in isRushing with no cleanup; endRush only cuts it short.
        mob.getPersistentData().m_128356_(RUSH_KEY, mob.m_9236_().m_46467_() + RUSH_TICKS);
    }

    public static void endRush(Mob mob) {
        mob.getPersistentData().m_128473_(RUSH_KEY);
    }

    public static boolean isRushing(Entity mob) {
        // Both tests are needed: a key left behind after its deadline reads as not rushing.
        return mob.getPersistentData().m_128441_(RUSH_KEY)
                && mob.m_9236_().m_46467_() < mob.getPersistentData().m_128454_(RUSH_KEY);
    }

    /** Whether the owner hit or was hit within the last {@link #BATTLE_TICKS} ticks. */
    public static boolean inBattle(Player owner) {
        // Each branch needs a non-null entity and a timestamp less than 100 ticks old, e.g. now
        // 500 and stamp 420 gives 80, which counts; stamp 400 gives exactly 100, which does not.
        int now = owner.f_19797_;
        return owner.m_21214_() != null && now - owner.m_21215_() < BATTLE_TICKS
                || owner.m_21188_() != null && now - owner.m_21213_() < BATTLE_TICKS;
    }

    /**
     * One mutable State exists per owner UUID; reset() and onPlayerTick do most of the writing,
     * and the public queries only read it.
     */
    private static final class State {
        ResourceKey<Level> dimension;
        /** MARCH or ATTACK. */
        int mode;
        /**
         * The owner's position at the end of the previous tick, from which onPlayerTick takes the
         * step and spots teleports.
         */
        double lastX;
        double lastZ;
        /** The lead's recorded path, newest first, points at least
         *  {@link #TRAIL_STEP} apart. */
        final ArrayDeque<double[]> trail = new ArrayDeque<>();
        /**
         * The sum of the distances between consecutive trail points, kept near TRAIL_KEEP by
         * trimming the oldest points.
         */
        double trailLength;
        /** How far behind the lead, along the trail, the MARCH reference
         *  point is. */
        double lag;
        /** The snapped heading at the last reset; the direction used while
         *  the trail is too short to give one. */
        float startHeading;
        /** The ATTACK formation's reference point. */
        double anchorX;
        double anchorZ;
        /** The ATTACK formation's facing (yaw). */
        float heading;
        /** Smoothed per-tick movement of the reference point. */
        double velX;
        double velZ;
        /** The point the trail is recorded from: the owner, or while marching
         *  to the flag, a point advancing toward it. */
        double leadX;
        double leadZ;
        /** The flag, and whether the formation is marching to it. */
        boolean hasFlag;
        /**
         * hasFlag and toFlag are separate: a planted flag stays planted after a march to it is
         * stopped, and only clearFlag or a dimension change removes it.
         */
        double flagX;
        double flagZ;
        boolean toFlag;
        /** The farthest any soldier has reported being behind; decays each
         *  tick and slows the march to the flag. */
        double behind;
        /** Whether the realign input is held, and for how many ticks. */
        boolean alignHeld;
        /**
         * Realign fires only on the tick alignTicks equals the configured count, so holding the
         * input longer does not repeat it.
         */
        int alignTicks;
    }

    /** A gold action-bar notice, only for players who have soldiers. */
    private static void say(Player player, String message) {
        // With no server there is no roster to check, so the notice is skipped silently.
        if (player.m_20194_() == null) {
            return;
        }
        // Players whose roster entry under their UUID is empty never see the notice.
        if (ConscriptRoster.get(player.m_20194_())
                .of(player.m_20148_()).isEmpty()) {
            return;
        }
        player.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.GOLD), true);
    }

    /** Report how far a soldier is behind; the march to the flag slows to
     *  let the farthest catch up. */
    public static void reportBehind(Player player, double distance) {
        // Only a larger distance replaces the stored one, so many reports in one tick keep the
        // farthest; onPlayerTick multiplies it by 0.97 each tick, e.g. 12 blocks fades to about
        // 6.5 after 20 ticks.
        State state = state(player);
        if (distance > state.behind) {
            state.behind = distance;
        }
    }

    /**
     * Entries are created by state() on first use and removed on logout.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    public static final String DISCIPLINE_KEY = "TkvmFormationDiscipline";
    /**
     * Discipline values are ints persisted on the owner; discipline() and setDiscipline keep them
     * within 0 to 2.
     */
    public static final int STRICT = 0;
    public static final int SOFT = 1;
    public static final int LOOSE = 2;
    // ── Discipline — how tightly soldiers are tethered to their slots ────────
    private static final double STRICT_TETHER = 3.0;
    private static final double SOFT_TETHER = 8.0;

    // ── State access ─────────────────────────────────────────────────

    /** Yaw snapped to 45°. */
    private static float snapped(Player player) {
        // Yaw is rounded to the nearest multiple of 45, e.g. 100 to 90 and 113 to 135; the result
        // is not wrapped, so 350 gives 360.
        return Math.round(player.m_146908_() / 45.0F) * 45.0F;
    }

    /**
     * On first access the mode and heading come from the owner's persistent data, with the snapped
     * current yaw as the heading when none is stored; reset fills in everything else.
     */
    private static State state(Player player) {
        State state = STATES.get(player.m_20148_());
        if (state == null) {
            state = new State();
            CompoundTag data = player.getPersistentData();
            state.mode = data.m_128451_(MODE_KEY) == ATTACK ? ATTACK : MARCH;
            state.heading = data.m_128441_(HEADING_KEY)
                    ? data.m_128457_(HEADING_KEY) : snapped(player);
            reset(state, player);
            STATES.put(player.m_20148_(), state);
        }
        return state;
    }

    /**
     * reset returns the lead, anchor and trail to the owner, zeroes lag and velocity and stops a
     * march to the flag. It leaves mode, heading, hasFlag, the flag position, behind and the
     * realign input untouched.
     */
    private static void reset(State state, Player player) {
        state.dimension = player.m_9236_().m_46472_();
        state.lastX = player.m_20185_();
        state.lastZ = player.m_20189_();
        state.trail.clear();
        // Seed the trail with the current position.
        state.trail.addFirst(new double[] { player.m_20185_(), player.m_20189_() });
        state.trailLength = 0.0;
        state.lag = 0.0;
        state.startHeading = snapped(player);
        state.anchorX = player.m_20185_();
        state.anchorZ = player.m_20189_();
        state.leadX = player.m_20185_();
        state.leadZ = player.m_20189_();
        state.toFlag = false;
        state.velX = 0.0;
        state.velZ = 0.0;
    }

    // ── the commander's side ───────────

    /** Which formation this owner's soldiers are holding. */
    public static int mode(Player owner) {
        return state(owner).mode;
    }

    /** Set it (MARCH or ATTACK) and persist it. */
    public static void setMode(Player owner, int mode) {
        State state = state(owner);
        state.mode = mode == ATTACK ? ATTACK : MARCH;
        // Switching mode restarts the trail and anchor from the owner, even when the new mode
        // equals the old one.
        reset(state, owner);
        // Only ATTACK takes the owner's current facing; MARCH keeps the previous heading, and that
        // value is what gets persisted.
        if (state.mode == ATTACK) {
            // ATTACK faces where the owner faces.
            state.heading = snapped(owner);
        }
        // Persist the mode and heading.
        CompoundTag data = owner.getPersistentData();
        // Persisting both lets state() rebuild the same mode and heading after a logout.
        data.m_128405_(MODE_KEY, state.mode);
        data.m_128350_(HEADING_KEY, state.heading);
    }

    /** Re-anchor the ATTACK formation on the owner, or call off a march to
     *  the flag. */
    public static void recentre(Player owner) {
        State state = state(owner);
        // Mid-march to the flag: stop the march and return to the owner.
        if (state.toFlag) {
            // Resetting is what cancels the march: it clears toFlag and puts the lead back on the
            // owner.
            reset(state, owner);
            return;
        }
        // Only ATTACK has an anchor to move; MARCH rides the trail.
        if (state.mode != ATTACK) {
            return;
        }
        state.anchorX = owner.m_20185_();
        state.anchorZ = owner.m_20189_();
    }

    /** FORM UP: send every following, slotted soldier of {@code owner}
     *  rushing back to his slot. Returns how many were called back. */
    public static int formUp(ServerPlayer owner) {
        // Only soldiers under the FOLLOW order that hold a slot are counted; each is disengaged
        // before its rush starts, and the count feeds the realign message.
        int called = 0;
        for (Mob mob : ConscriptionManager.soldiersOf(owner)) {
            if (ConscriptOrders.get(mob) == ConscriptOrders.Order.FOLLOW && has(mob)) {
                ConscriptionManager.disengage(mob, "form up");
                startRush(mob);
                called++;
            }
        }
        return called;
    }

    // ── Discipline (tether tightness) ────────────────────────────────────────

    /** The current discipline (STRICT/SOFT/LOOSE) for this commander. */
    public static int discipline(Player owner) {
        // A commander with nothing stored gets SOFT; a stored value outside 0 to 2 is brought back
        // within those bounds, e.g. 7 reads as LOOSE.
        CompoundTag data = owner.getPersistentData();
        return data.m_128441_(DISCIPLINE_KEY)
                ? Mth.m_14045_(data.m_128451_(DISCIPLINE_KEY), STRICT, LOOSE) : SOFT;
    }

    /** Set the discipline and persist it. */
    public static void setDiscipline(Player owner, int discipline) {
        owner.getPersistentData().m_128405_(DISCIPLINE_KEY, Mth.m_14045_(discipline, STRICT, LOOSE));
    }

    /** Whether the soldiers are tethered to their slots at all (not at
     *  LOOSE). */
    public static boolean tethered(Player owner) {
        return discipline(owner) != LOOSE;
    }

    /** The tether distance for the owner's discipline. */
    public static double tether(Player owner) {
        // LOOSE is not STRICT, so it also gets 8 blocks here; only tethered() tells LOOSE apart.
        return discipline(owner) == STRICT ? STRICT_TETHER : SOFT_TETHER;
    }

    // ── The flag: a place the formation may march to ─────────

    public static boolean hasFlag(Player owner) {
        return state(owner).hasFlag;
    }

    public static double flagX(Player owner) {
        // The coordinates survive clearFlag, so hasFlag must be checked before using them.
        return state(owner).flagX;
    }

    public static double flagZ(Player owner) {
        return state(owner).flagZ;
    }

    public static boolean marchingToFlag(Player owner) {
        return state(owner).toFlag;
    }

    /** Plant the flag at a position. */
    public static void setFlag(Player owner, double x, double z) {
        // Moving the flag during a march retargets the lead on the next tick; planting alone never
        // starts a march.
        State state = state(owner);
        state.hasFlag = true;
        state.flagX = x;
        state.flagZ = z;
    }

    /** Remove the flag; a march to it stops and the formation returns to
     *  the owner. */
    public static void clearFlag(Player owner) {
        State state = state(owner);
        state.hasFlag = false;
        if (state.toFlag) {
            reset(state, owner);
        }
    }

    /** Start or stop the march to the flag. Returns false when starting
     *  with no flag planted. */
    public static boolean marchToFlag(Player owner, boolean on) {
        State state = state(owner);
        if (on && !state.hasFlag) {
            return false;
        }
        // Stopping when no march is running returns true without a reset, so the trail and anchor
        // stay as they are.
        if (!on) {
            // Stop marching; the lead returns to the owner.
            if (state.toFlag) {
                reset(state, owner);
            }
            return true;
        }
        // Starting an already running march changes nothing.
        state.toFlag = true;
        return true;
    }

    private static double[] forwardOf(float facing) {
        // Minecraft yaw: 0 faces +Z, giving (0, 1); 90 faces -X, giving (-1, 0).
        double yaw = Math.toRadians(facing);
        return new double[] { -Math.sin(yaw), Math.cos(yaw) };
    }

    /**
     * The point {@code arc} blocks behind the lead, walked back along the
     * recorded trail. Past the trail's oldest point it carries on straight;
     * a negative arc lies ahead of the lead, along its heading.
     */
    private static double[] trailPoint(State state, Player owner, double arc) {
        // Worked case: lead (0,5), trail (0,5), (0,4), (0,2), arc 2. The zero-length first segment
        // is skipped, the next uses 1 block and leaves 1, and the third ends at (0,4) - (0,1) * 1
        // = (0,3).
        double px = state.leadX;
        double pz = state.leadZ;
        double[] start = forwardOf(state.startHeading);
        // A negative arc moves forward, e.g. arc -2 with head (0,1) gives the lead plus (0,2).
        if (arc <= 0.0) {
            double[] head = headDirection(state, owner, start);
            return new double[] { state.leadX - head[0] * arc, state.leadZ - head[1] * arc };
        }
        double remaining = arc;
        double dirX = start[0];
        double dirZ = start[1];
        for (double[] point : state.trail) {
            double stepX = px - point[0];
            double stepZ = pz - point[1];
            double length = Math.sqrt(stepX * stepX + stepZ * stepZ);
            // Segments shorter than 0.0001 are stepped over without changing the carried
            // direction, so repeated points do not give a zero direction.
            if (length > 1.0E-4) {
                dirX = stepX / length;
                dirZ = stepZ / length;
                if (remaining <= length) {
                    return new double[] { px - dirX * remaining, pz - dirZ * remaining };
                }
                remaining -= length;
            }
            px = point[0];
            pz = point[1];
        }
        // A trail shorter than a block gives no reliable direction.
        if (state.trailLength < 1.0) {
            dirX = start[0];
            dirZ = start[1];
        }
        return new double[] { px - dirX * remaining, pz - dirZ * remaining };
    }

    /** The lead's direction of travel: from the first trail point at least
     *  {@link #TANGENT_SPAN} back along the trail to the lead, or
     *  {@code fallback} when the trail holds none. */
    private static double[] headDirection(State state, Player owner, double[] fallback) {
        // The distance is summed along the trail, but the returned direction is the straight chord
        // from the lead to the first point reached at or past 1.5 blocks.
        double px = state.leadX;
        double pz = state.leadZ;
        double traveled = 0.0;
        for (double[] point : state.trail) {
            double stepX = px - point[0];
            double stepZ = pz - point[1];
            traveled += Math.sqrt(stepX * stepX + stepZ * stepZ);
            if (traveled >= TANGENT_SPAN) {
                double dx = state.leadX - point[0];
                double dz = state.leadZ - point[1];
                double length = Math.sqrt(dx * dx + dz * dz);
                if (length > 1.0E-4) {
                    return new double[] { dx / length, dz / length };
                }
            }
            px = point[0];
            pz = point[1];
        }
        return fallback;
    }

    /** Unit direction of the trail at {@code lag}, from a chord
     *  {@link #TANGENT_SPAN} blocks either side; the start heading when the
     *  chord is too short. */
    private static double[] tangentAt(State state, Player owner, double lag) {
        // The chord is 3 blocks long and centred on lag; near the lead the ahead end has a
        // negative arc, so it comes from headDirection.
        double[] ahead = trailPoint(state, owner, lag - TANGENT_SPAN);
        double[] behind = trailPoint(state, owner, lag + TANGENT_SPAN);
        double dx = ahead[0] - behind[0];
        double dz = ahead[1] - behind[1];
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-3) {
            return forwardOf(state.startHeading);
        }
        return new double[] { dx / length, dz / length };
    }

    /**
     * lead is in ticks. In ATTACK, heading 0, anchor (10,10), zero velocity, right 2 and forward 3
     * give (10 - 2, 10 + 3) = (8, 13).
     */
    private static double[] slotPosition(State state, Player owner, int right, int forward, double lead) {
        if (state.mode == ATTACK) {
            // ATTACK: slots around the anchor, moved ahead by its velocity,
            // facing the stored heading.
            double[] f = forwardOf(state.heading);
            double cx = state.anchorX + state.velX * lead;
            double cz = state.anchorZ + state.velZ * lead;
            return new double[] { cx - f[1] * right + f[0] * forward,
                    cz + f[0] * right + f[1] * forward };
        }
        // MARCH: walk the trail back to the slot's depth, less the distance
        // covered in the lead time.
        double speed = Math.sqrt(state.velX * state.velX + state.velZ * state.velZ);
        // Worked case: lag 4, forward 3, speed 0.2, lead 5 gives 4 - 3 - 1 = 0, the lead itself; a
        // forward larger than the lag goes negative and lands ahead of the lead.
        double walkBehind = state.lag - forward - speed * lead;
        double[] walkPoint = trailPoint(state, owner, walkBehind);
        if (right == 0) {
            return walkPoint;
        }
        // Step sideways, perpendicular to the trail at that point.
        double[] tangent = tangentAt(state, owner, walkBehind);
        // Tangent (0,1) with right 2 gives an offset of (-2, 0), the same side as in ATTACK.
        return new double[] { walkPoint[0] - tangent[1] * right,
                walkPoint[1] + tangent[0] * right };
    }

    /** The formation's facing: the stored heading in ATTACK or in another
     *  dimension, otherwise the trail's direction at the reference point. */
    public static float facing(Player owner) {
        State state = state(owner);
        // state.dimension is updated only on the next tick, so right after a dimension change the
        // stored heading is used.
        if (state.mode == ATTACK || owner.m_9236_().m_46472_() != state.dimension) {
            return state.heading;
        }
        double[] tangent = tangentAt(state, owner, state.lag);
        // atan2(-x, z) undoes forwardOf, e.g. tangent (-1,0) gives 90 degrees; results fall
        // between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(-tangent[0], tangent[1]));
    }

    /** The formation's reference point: the anchor in ATTACK, the trail
     *  point at the lag in MARCH, the owner in another dimension. */
    public static double[] anchor(Player owner) {
        State state = state(owner);
        if (owner.m_9236_().m_46472_() != state.dimension) {
            // Until the next tick resets the state, the owner stands in for a reference point that
            // belongs to the old dimension.
            return new double[] { owner.m_20185_(), owner.m_20189_() };
        }
        if (state.mode == ATTACK) {
            return new double[] { state.anchorX, state.anchorZ };
        }
        return trailPoint(state, owner, state.lag);
    }

    /** The reference point's smoothed per-tick movement. */
    public static double[] velocity(Player owner) {
        State state = state(owner);
        return new double[] { state.velX, state.velZ };
    }

    /** True while the reference point moves faster than
     *  {@link #MOVING_SPEED} blocks per tick. */
    public static boolean isMoving(Player owner) {
        State state = state(owner);
        return state.velX * state.velX + state.velZ * state.velZ > 0.0009;
    }

    /** Tracks the commander each server tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work happens once per tick, at END, and not where m_5776_ holds.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        State state = state(player);
        // The step is taken before lastX and lastZ are updated; a dimension change returns before
        // they are written, and reset sets them.
        double stepX = player.m_20185_() - state.lastX;
        double stepZ = player.m_20189_() - state.lastZ;
        // Returning here skips velocity smoothing, which keeps the zeroed velocity that reset
        // left.
        if (state.dimension != player.m_9236_().m_46472_()) {
            // A flag in another dimension is dropped, and the trail starts
            // afresh.
            state.hasFlag = false;
            reset(state, player);
            return;
        }
        state.lastX = player.m_20185_();
        state.lastZ = player.m_20189_();

        // More than 8 blocks in one tick is a teleport, not a stride; start
        // afresh.
        if (stepX * stepX + stepZ * stepZ > 8.0 * 8.0 && !state.toFlag) {
            reset(state, player);
            return;
        }

        // March step per tick, and the most the formation may lag behind.
        double step = ConscriptionConfig.MARCH_SPEED.get() / 20.0;
        double relax = ConscriptionConfig.MARCH_MAX_LAG.get();
        // The reference point is taken before anything moves, so the velocity below measures this
        // tick's shift.
        double[] before = anchor(player);
        // The farthest-behind report fades over time.
        state.behind *= 0.97;

        if (state.toFlag) {
            // Move the lead toward the flag, slowing while soldiers fall more
            // than 6 blocks behind.
            double ax = state.mode == ATTACK ? state.anchorX : state.leadX;
            double az = state.mode == ATTACK ? state.anchorZ : state.leadZ;
            double toX = state.flagX - ax;
            double toZ = state.flagZ - az;
            double toDist = Math.sqrt(toX * toX + toZ * toZ);
            double danger = state.behind - 6.0;
            // behind 6 or less gives full pace, 9 gives 0.5, and 10.5 or more gives the floor of
            // 0.25.
            double pace = Mth.m_14008_(1.0 - danger / 6.0, 0.25, 1.0);
            // Capping the gain at toDist stops the lead at the flag; arriving does not end the
            // march, so the lead just stays there.
            double gain = Math.min(step * pace, toDist);
            // stepX and stepZ now hold the lead's movement, so moved and the ATTACK anchor below
            // follow the lead rather than the owner.
            stepX = toDist > 1.0E-4 ? toX / toDist * gain : 0.0;
            stepZ = toDist > 1.0E-4 ? toZ / toDist * gain : 0.0;
            state.leadX += stepX;
            state.leadZ += stepZ;
        } else {
            state.leadX = player.m_20185_();
            state.leadZ = player.m_20189_();
        }
        double moved = Math.sqrt(stepX * stepX + stepZ * stepZ);
        // During a march to the flag the relax limit is skipped, since the owner may be anywhere.
        if (state.mode == ATTACK && state.toFlag) {
            // Marching to the flag, the anchor moves with the lead.
            state.anchorX += stepX;
            state.anchorZ += stepZ;
        } else if (state.mode == ATTACK) {
            // The anchor moves with the owner, kept within relax blocks of him.
            state.anchorX += stepX;
            state.anchorZ += stepZ;
            double offX = player.m_20185_() - state.anchorX;
            double offZ = player.m_20189_() - state.anchorZ;
            double off = Math.sqrt(offX * offX + offZ * offZ);
            // With relax 6 and the owner 10 blocks east of the anchor, the anchor is put 6 blocks
            // west of him on the same line.
            if (off > relax) {
                state.anchorX = player.m_20185_() - offX / off * relax;
                state.anchorZ = player.m_20189_() - offZ / off * relax;
            }
        } else {
            // Record the lead's path every TRAIL_STEP blocks; the lag grows
            // by however much the lead outpaces the march step.
            double[] end = state.trail.peekFirst();
            double ex = state.leadX - end[0];
            double ez = state.leadZ - end[1];
            double logged = Math.sqrt(ex * ex + ez * ez);
            if (logged >= TRAIL_STEP) {
                state.trail.addFirst(new double[] { state.leadX, state.leadZ });
                state.trailLength += logged;
                // Trim the tail back to the span.
                while (state.trailLength > TRAIL_KEEP && state.trail.size() > 2) {
                    double[] last = state.trail.removeLast();
                    double[] prev = state.trail.peekLast();
                    double dx = last[0] - prev[0];
                    double dz = last[1] - prev[1];
                    state.trailLength -= Math.sqrt(dx * dx + dz * dz);
                }
            }
            // With the lead moving 0.3 a tick and a step of 0.2, lag grows 0.1 a tick up to relax;
            // once the lead stops, lag shrinks 0.2 a tick to 0 and the reference point closes on
            // the lead.
            state.lag = Mth.m_14008_(state.lag + moved - step, 0.0, relax);
        }

        // REALIGN (ATTACK only): holding the input for REALIGN_SNEAK_TICKS
        // faces the formation where the owner faces, anchors it on him and
        // calls the soldiers to their places.
        int need = ConscriptionConfig.REALIGN_SNEAK_TICKS.get();
        // A setting of 0 or less disables realign; any failing condition, including release, puts
        // the count back to 0.
        if (need > 0 && state.mode == ATTACK && !state.toFlag && state.alignHeld) {
            state.alignTicks++;
            if (state.alignTicks == need) {
                state.heading = snapped(player);
                state.anchorX = player.m_20185_();
                state.anchorZ = player.m_20189_();
                player.getPersistentData().m_128350_(HEADING_KEY, state.heading);
                // formUp needs a ServerPlayer; for any other player no soldiers are called and the
                // plain message is sent.
                int called = player instanceof ServerPlayer serverPlayer ? formUp(serverPlayer) : 0;
                say(player, called == 0 ? "Formation set."
                        : "Formation set. " + (called == 1 ? "1 soldier" : called + " soldiers")
                                + " rushing to their places.");
            }
        } else {
            state.alignTicks = 0;
        }

        // Smooth the reference point's movement, capped at one block a tick.
        double[] after = anchor(player);
        double shiftX = after[0] - before[0];
        double shiftZ = after[1] - before[1];
        double shiftLength = Math.sqrt(shiftX * shiftX + shiftZ * shiftZ);
        // A shift longer than one block, as after recentre or realign, is cut to unit length so a
        // jump does not blow up the velocity.
        if (shiftLength > 1.0) {
            shiftX /= shiftLength;
            shiftZ /= shiftLength;
        }
        // This is an exponential average: from rest, a steady shift of 0.2 gives 0.08 after one
        // tick and approaches 0.2.
        state.velX = state.velX * 0.6 + shiftX * 0.4;
        state.velZ = state.velZ * 0.6 + shiftZ * 0.4;
    }

    /** Whether the owner is holding the realign input. */
    public static void setAlignHeld(Player owner, boolean held) {
        // Pressing creates the state if needed; a release only touches an existing state, so it
        // never creates one.
        if (held) {
            state(owner).alignHeld = true;
            return;
        }
        State state = STATES.get(owner.m_20148_());
        if (state != null) {
            state.alignHeld = false;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // In-memory only; the persistent owner shape is read on next login.
        STATES.remove(event.getEntity().m_20148_());
    }

    /**
     * Where {@code follower} should stand right now, or null when there is
     * no usable spot.
     */
    @Nullable
    public static BlockPos spot(Mob follower, Player owner) {
        return spotAhead(follower, owner, 0.0);
    }

    /**
     * Where {@code follower} should stand {@code leadTicks} from now, with
     * the reference point moved on at its smoothed velocity; null when the
     * follower has no slot, is in another level, or no footing is found
     * while the formation stands.
     */
    @Nullable
    public static BlockPos spotAhead(Mob follower, Player owner, double leadTicks) {
        // Levels are compared by identity; the dimension check that follows covers the tick
        // between a dimension change and its reset.
        if (!has(follower) || (follower.m_9236_() != owner.m_9236_())) {
            return null;
        }
        State state = state(owner);
        if (state.dimension != owner.m_9236_().m_46472_()) {
            return null;
        }
        double[] ahead = slotPosition(state, owner,
                right(follower), forward(follower), leadTicks);
        BlockPos flatPoint = BlockPos.m_274561_(ahead[0], owner.m_20186_(), ahead[1]);
        // A spot in an unloaded chunk gives null at once, before any footing search.
        if (!follower.m_9236_().m_46805_(flatPoint)) {
            return null;
        }
        // Footing is sought at the owner's height and at the follower's.
        // More than 8 blocks from the owner the follower's height is tried
        // first, otherwise the owner's.
        BlockPos keepHeight = new BlockPos(flatPoint.m_123341_(), follower.m_146904_(), flatPoint.m_123343_());
        double fromOwnerX = owner.m_20185_() - ahead[0];
        double fromOwnerZ = owner.m_20189_() - ahead[1];
        // The test is squared: true when the slot lies more than 8 blocks from the owner, in which
        // case the follower's height is tried first.
        boolean slotFarFromOwner = fromOwnerX * fromOwnerX + fromOwnerZ * fromOwnerZ > 8.0 * 8.0;
        BlockPos found = ground(follower.m_9236_(), slotFarFromOwner ? keepHeight : flatPoint);
        if (found == null) {
            found = ground(follower.m_9236_(), slotFarFromOwner ? flatPoint : keepHeight);
        }
        if (found != null) {
            return found;
        }
        // No footing at the spot: try the rings one and two blocks around it.
        for (int ring = 1; ring <= 2; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    found = ground(follower.m_9236_(), keepHeight.m_7918_(dx, 0, dz));
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // The 0.0009 is MOVING_SPEED squared; while the formation moves a spot is always returned,
        // so soldiers keep walking.
        if (state.toFlag || state.velX * state.velX + state.velZ * state.velZ > 0.0009) {
            // While the formation moves, keep a spot anyway: the surface if
            // it is within 24 blocks of the follower's height, else his own
            // height.
            int floor = follower.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    flatPoint.m_123341_(), flatPoint.m_123343_());
            // Worked case: surface 70 and follower at 60 differ by 10, so 70 is used; a follower
            // at 30 differs by 40 and keeps 30.
            int stance = Math.abs(floor - follower.m_146904_()) <= 24
                    ? floor : follower.m_146904_();
            return new BlockPos(flatPoint.m_123341_(), stance, flatPoint.m_123343_());
        }
        // A standing formation with no footing anywhere gives null.
        return null;
    }

    /**
     * The nearest spot to {@code base}, within {@link #GROUND_SEARCH} blocks
     * up or down, with a sturdy floor, two blocks of free space and no
     * fluid; null when there is none or the chunk is not loaded.
     */
    @Nullable
    public static BlockPos ground(Level level, BlockPos base) {
        if (!level.m_46805_(base)) {
            return null;
        }
        // Probe in the order 0, +1, -1, +2, -2, …: the nearest level wins,
        // upward first on ties.
        for (int step = 0; step <= GROUND_SEARCH * 2; step++) {
            // step 5 gives +3 and step 6 gives -3, so the 13 probes cover -6 to +6 around base.
            int dy = (step % 2 == 0) ? -(step / 2) : (step + 1) / 2;
            BlockPos foot = base.m_6630_(dy);
            BlockPos floor = foot.m_7495_();
            if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)
                    || !level.m_8055_(foot).m_60812_(level, foot).m_83281_()
                    || !level.m_8055_(foot.m_7494_()).m_60812_(level, foot.m_7494_()).m_83281_()
                    || !level.m_6425_(foot).m_76178_()) {
                continue;
            }
            return foot;
        }
        return null;
    }
}
