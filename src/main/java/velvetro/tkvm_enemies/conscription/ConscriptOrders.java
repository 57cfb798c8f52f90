/*
 * Reads and writes a conscript's standing order and post in the mob's persistent data, and decides
 * what it may fight. The order is stored as an enum ordinal, FOLLOW is stored as no key at all,
 * and HOLD and GUARD also store a post block. set keeps order and post consistent and drops any
 * target the new order puts out of reach. Combat code consults two checks: inZone limits where
 * fighting may continue, and isThreat decides which living entities count as enemies in the first
 * place.
 */
package velvetro.tkvm_enemies.conscription;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Standing orders for a conscript: where it goes and what it fights.
 * Stored in the mob's persistent data so they survive chunk/world reloads.
 */
public final class ConscriptOrders {

	/** Radius around the post a holding soldier fights within. */
    public static final double HOLD_RADIUS = 6.0;
	/** Radius around the post a guarding soldier fights within. */
    public static final double GUARD_RADIUS = 16.0;
	/** Distance from the owner a hunting soldier fights within. */
	public static final double HUNT_RADIUS = 24.0;

    /**
     * Saved by ordinal, so FOLLOW at 0 is what a mob with no stored order reads back as; the
     * declaration order is also the cycling order for next.
     */
    public enum Order {
        FOLLOW("Follow", "F", "Follow you and fight beside you"),
        HOLD("Hold", "HO", "Stay put; fight what comes within 6 blocks"),
        GUARD("Guard", "G", "Guard this spot; chase hostiles within 16 blocks"),
        HUNT("Hunt", "HU", "Act alone: attack anything hostile to you within 24 blocks"),
		RETREAT("Retreat", "R", "Follow you without fighting; back away from anything that attacks them");
		// Append only: the ordinal is what gets saved.

        private final String displayName;
        /**
         * Short tag per order; HOLD and HUNT use two letters so they stay distinct.
         */
        private final String mark;
        private final String description;

        Order(String displayName, String mark, String description) {
            this.displayName = displayName;
            this.mark = mark;
            this.description = description;
        }

        public String displayName() {
            return displayName;
        }

        public String mark() {
            return mark;
        }

        public String description() {
            return description;
        }

        /**
         * Wraps around: RETREAT, ordinal 4, goes to (4 + 1) % 5 = 0, which is FOLLOW.
         */
        public Order next() {
            Order[] all = values();
            return all[(ordinal() + 1) % all.length];
        }

	    /**
	     * Ids outside the range fall back to FOLLOW instead of throwing.
	     */
	    public static Order byId(int id) {
            Order[] all = values();
		    return id >= 0 && id < all.length ? all[id] : FOLLOW;
        }
    }

	public static boolean isRetreating(Entity mob) {
		return get(mob) == Order.RETREAT;
	}

    private static final String ORDER = "ConscriptOrder";
    private static final String POST = "ConscriptPost";

    private ConscriptOrders() {
    }

    public static Order get(Entity mob) {
		// A missing key reads as 0, which byId turns into FOLLOW.
		return Order.byId(mob.getPersistentData().m_128451_(ORDER));
    }

    public static boolean isStationed(Entity mob) {
        Order order = get(mob);
        return order == Order.HOLD || order == Order.GUARD;
    }

	public static boolean isHunting(Entity mob) {
		return get(mob) == Order.HUNT;
	}

    public static BlockPos post(Entity mob) {
        CompoundTag data = mob.getPersistentData();
	    // With no stored post the mob's current block is used, so callers always get a position.
	    if (!data.m_128441_(POST)) return mob.m_20183_();
        CompoundTag post = data.m_128469_(POST);
	    return new BlockPos(post.m_128451_("X"), post.m_128451_("Y"), post.m_128451_("Z"));
    }

    public static double radius(Entity mob) {
        // Only GUARD widens the zone; every other order gets the hold radius, which inZone applies
        // only to stationed orders.
        return get(mob) == Order.GUARD ? GUARD_RADIUS : HOLD_RADIUS;
    }

    /** Switches the order on the server (persisted). */
    public static void set(Mob mob, Order order) {
        set(mob, order, null);
    }

    /**
	 * Sets the order. Holding and guarding soldiers are stationed at their
	 * formation spot around {@code owner}, or where they stand; a current
	 * target outside the new zone is dropped.
	 */
	public static void set(Mob mob, Order order, @Nullable Player owner) {
        CompoundTag data = mob.getPersistentData();
		// FOLLOW is saved by removing the key, matching what get returns when the key is missing.
		if (order == Order.FOLLOW) {
            // Only a mob that had some other order is disengaged, so repeating a follow order does
            // not break off a fight.
            boolean changed = data.m_128441_(ORDER);
			data.m_128473_(ORDER);
			data.m_128473_(POST);
            if (changed) ConscriptionManager.disengage(mob, "ordered to follow");
            return;
		}
        // Written before the branches so the inZone check at the end sees the new order and post.
        data.m_128405_(ORDER, order.ordinal());
		if (order == Order.RETREAT) {
			// No post to return to, and no rush to keep up.
			data.m_128473_(POST);
			ConscriptFormation.endRush(mob);
			// Retreat disengages unconditionally and returns, since inZone rejects every target
			// under this order anyway.
			ConscriptionManager.disengage(mob, "retreat");
			return;
		} else if (order == Order.HOLD || order == Order.GUARD) {
            // The formation spot around the owner takes priority; with no owner or no spot, the
            // mob is posted where it stands.
            BlockPos spot = owner == null ? null : ConscriptFormation.spot(mob, owner);
            BlockPos pos = spot != null ? spot : mob.m_20183_();
            CompoundTag post = new CompoundTag();
            post.m_128405_("X", pos.m_123341_());
            post.m_128405_("Y", pos.m_123342_());
            post.m_128405_("Z", pos.m_123343_());
            data.m_128365_(POST, post);
        } else {
            // HUNT keeps no post, because its zone is measured from the owner.
            data.m_128473_(POST);
        }
        // Stops the current path so the mob does not keep walking to a destination from its
        // previous order.
        mob.m_21573_().m_26573_();
        LivingEntity target = mob.m_5448_();
		// A current target is kept only if the new zone still contains it.
		if (target != null && !inZone(mob, target)) {
            ConscriptionManager.disengage(mob, "new order");
        }
    }

    /** Whether combat may continue: everything in follow, post radius for stationed, the leash for hunters. */
    public static boolean inZone(Mob mob, Entity target) {
        Order order = get(mob);
		if (order == Order.HUNT) {
            Player owner = ConscriptionManager.getOwner(mob);
            // Squared distances avoid a square root: 24 * 24 = 576, so a target 20 blocks from the
            // owner (400) is in range. If no owner is found, a hunter has no leash.
            return owner == null || target.m_20280_(owner) <= HUNT_RADIUS * HUNT_RADIUS;
        }
		if (order == Order.RETREAT) return false;
        if (order == Order.FOLLOW) return true;
        double r = radius(mob);
        // Measured from the centre of the post block; a holding soldier keeps a target whose
        // squared distance is at most 6 * 6 = 36.
        return target.m_20238_(post(mob).m_252807_()) <= r * r;
    }

	/**
	 * Whether {@code target} counts as a threat to {@code soldier}. What belongs
	 * to its owner or to its own faction is off limits; anything attacking the
	 * owner, the soldier or a comrade is a threat.
	 */
    public static boolean isThreat(Mob soldier, LivingEntity target, @Nullable Player owner) {
        // Dead targets, players and the soldier itself are never threats.
        if (!target.m_6084_() || target instanceof Player || target == soldier) return false;
        // Nothing owned by the player is a threat.
        if (owner != null && ConscriptionManager.isOwnedBy(target, owner)) return false;
	    ConscriptFaction own = ConscriptFaction.of(soldier);
        // Members of the soldier's own faction are excluded before the attack check, so they never
        // count, even when they attack.
        if (own != null && target.m_6095_().m_204039_(own.tag())) return false;
        // Something attacking the owner, this soldier or a comrade is a threat,
        // even when it belongs to a faction.
        if (target instanceof Mob attacker) {
            // A mob of another faction still counts when it targets the owner, this soldier or
            // anything the owner owns.
            LivingEntity prey = attacker.m_5448_();
            if (prey != null && (prey == owner || prey == soldier
                    || (owner != null && ConscriptionManager.isOwnedBy(prey, owner)))) {
                return true;
            }
        }
        // Any other faction member that is not attacking is left alone.
        if (ConscriptFaction.of(target) != null) return false;
		// A neutral mob counts only through its anger check against the owner; with no owner it
		// never counts.
		if (target instanceof NeutralMob nm) return owner != null && nm.m_21674_(owner);
		// Hostile mobs count, except creepers.
		if (target instanceof Enemy) return !(target instanceof Creeper);
        return false;
    }
}
