/*
 * Keeps gear a player gives to a soldier mob apart from the mob's own pieces (its uniform), all in
 * one compound in the mob's persistent data. place swaps a gift into a slot and saves the piece it
 * displaces. takeGiven reverses that, and returnAll runs takeGiven over every gifted slot to hand
 * the gifts back. The Given integer is a bitmask indexed through SLOTS, and the Uniform compound
 * holds one saved stack per slot name; the two are always changed together. fits and kit decide
 * what a slot may accept, and the main hand is checked against the soldier's weapons.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.compat.WeaponRules;

/**
 * Gear the player hands to a soldier.
 * A gift is stored apart from what the mob wore, and when the gift is taken
 * back what the mob wore comes back too.
 * One integer records which slots hold a gift.
 */
public final class ConscriptGear {

	/** Slot order baked into {@code givenMask}. Must never be reordered. */
	public static final EquipmentSlot[] SLOTS = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
			EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
	};

	private static final String KEY = "TkvmConscriptGear";
	private static final String GIVEN = "Given";
	private static final String UNIFORM = "Uniform";
	/** Drop chance set on a slot holding a player gift. */
	private static final float GIVEN_DROP_CHANCE = 2.0F;
	/** Drop chance set on a slot once its own piece is restored. */
	private static final float UNIFORM_DROP_CHANCE = 0.0F;

	private ConscriptGear() {
	}

	/**
	 * Position in SLOTS, which is also the bit number in the Given mask; -1 for a slot that is not
	 * listed.
	 */
	public static int index(EquipmentSlot slot) {
		for (int i = 0; i < SLOTS.length; i++) {
			if (SLOTS[i] == slot) return i;
		}
		return -1;
	}

	/**
	 * Mask bit for a slot: HEAD gives 1 and MAINHAND (index 4) gives 16, so gifts in the chest and
	 * main hand are stored as 2 | 16 = 18.
	 */
	private static int bit(EquipmentSlot slot) {
		return 1 << index(slot);
	}

	/**
	 * When nothing is stored this yields an empty compound that is not attached to the mob, so
	 * edits only persist once saveGearTag writes them back.
	 */
	private static CompoundTag gearTag(Mob mob) {
		return mob.getPersistentData().m_128469_(KEY);
	}

	/** Drops the persistent tag entirely when it holds no gift and no stored uniform. */
	private static void saveGearTag(Mob mob, CompoundTag gear) {
		// A missing Given reads as 0, so a mob with no gifts and no stored pieces loses the key
		// entirely.
		if (gear.m_128451_(GIVEN) == 0 && gear.m_128469_(UNIFORM).m_128456_()) {
			mob.getPersistentData().m_128473_(KEY);
		} else {
			mob.getPersistentData().m_128365_(KEY, gear);
		}
	}

	/** Bitmask of slots (by {@link #index}) holding a player gift. */
	public static int givenMask(Mob mob) {
		return gearTag(mob).m_128451_(GIVEN);
	}

	public static boolean isGiven(Mob mob, EquipmentSlot slot) {
		return (givenMask(mob) & bit(slot)) != 0;
	}

	/** Whether {@code stack} is fit to wear in {@code slot}. An empty stack never fits. */
	public static boolean fits(Mob mob, EquipmentSlot slot, ItemStack stack) {
		if (stack.m_41619_()) return false;
		// Armor slots defer to the stack's own equip check. The main hand must match the soldier's
		// kit, and the off hand only takes items that can block like a shield.
		return switch (slot.m_20743_()) {
			case ARMOR -> stack.canEquip(slot, mob);
			case HAND -> slot == EquipmentSlot.MAINHAND
					? WeaponRules.fitsKit(stack, kit(mob))
					: stack.canPerformAction(ToolActions.SHIELD_BLOCK);
		};
	}

	/**
	 * What {@code mob} will fight with: the unit's own weapons first, then the
	 * mob's own MAINHAND piece, if it has one.
	 */
	public static List<ItemStack> kit(Mob mob) {
		List<ItemStack> kit = new ArrayList<>();
		// A type with no unit adds no weapons, so the kit may hold only the mob's own piece or
		// nothing.
		ConscriptUnit unit = ConscriptUnit.of(mob.m_6095_());
		if (unit != null) kit.addAll(unit.weaponStacks());
		// Uses the mob's own piece, never a current gift, so a gifted weapon cannot widen what the
		// main hand accepts.
		ItemStack uniformWeapon = uniformPiece(mob, EquipmentSlot.MAINHAND);
		if (!uniformWeapon.m_41619_()) kit.add(uniformWeapon);
		return kit;
	}

	/**
	 * The mob's own piece at {@code slot}: what it carries if it has not been
	 * given anything there, otherwise what it was wearing before the gift.
	 * Empty when it had nothing.
	 */
	private static ItemStack uniformPiece(Mob mob, EquipmentSlot slot) {
		// Without a gift in the slot, the equipped item is the mob's own piece.
		if (!isGiven(mob, slot)) return mob.m_6844_(slot);
		CompoundTag uniform = gearTag(mob).m_128469_(UNIFORM);
		// A missing entry means the slot was empty before the gift.
		return uniform.m_128441_(slot.m_20751_()) ? ItemStack.m_41712_(uniform.m_128469_(slot.m_20751_())) : ItemStack.f_41583_;
	}

	/**
	 * Gives {@code stack} to {@code slot}. Replacing a gift with another gift
	 * hands back the previous gift and leaves the stored uniform alone;
	 * otherwise the mob's own piece is stored and an empty stack is returned.
	 */
	public static ItemStack place(Mob mob, EquipmentSlot slot, ItemStack stack) {
		// Edits go into this compound and are written back by saveGearTag before the item is
		// swapped.
		CompoundTag gear = gearTag(mob);
		int mask = gear.m_128451_(GIVEN);
		ItemStack current = mob.m_6844_(slot);
		ItemStack previous = ItemStack.f_41583_;
		// Gift over gift: the equipped gift goes back to the caller and the saved uniform piece
		// stays untouched.
		if ((mask & bit(slot)) != 0) {
			previous = current;
		} else {
			CompoundTag uniform = gear.m_128469_(UNIFORM);
			// An empty slot stores no entry, which takeGiven later reads back as an empty stack.
			if (current.m_41619_()) {
				uniform.m_128473_(slot.m_20751_());
			} else {
				uniform.m_128365_(slot.m_20751_(), current.m_41739_(new CompoundTag()));
			}
			gear.m_128365_(UNIFORM, uniform);
			// The bit is set only on the first gift, so a second gift can never overwrite the
			// saved uniform with the first gift.
			gear.m_128405_(GIVEN, mask | bit(slot));
		}
		saveGearTag(mob, gear);
		mob.m_8061_(slot, stack);
		// Gifted slots get a drop chance above 1, while takeGiven sets restored uniform pieces to
		// 0.
		mob.m_21409_(slot, GIVEN_DROP_CHANCE);
		return previous;
	}

	/**
	 * Takes back a player gift, restores what the mob was wearing there, and
	 * returns the gift. Nothing happens for a slot that was never given one.
	 */
	public static ItemStack takeGiven(Mob mob, EquipmentSlot slot) {
		CompoundTag gear = gearTag(mob);
		int mask = gear.m_128451_(GIVEN);
		// A slot without a gift is left alone and an empty stack is returned.
		if ((mask & bit(slot)) == 0) return ItemStack.f_41583_;
		ItemStack item = mob.m_6844_(slot);
		CompoundTag uniform = gear.m_128469_(UNIFORM);
		ItemStack restored = uniform.m_128441_(slot.m_20751_()) ? ItemStack.m_41712_(uniform.m_128469_(slot.m_20751_())) : ItemStack.f_41583_;
		uniform.m_128473_(slot.m_20751_());
		gear.m_128365_(UNIFORM, uniform);
		// Clearing the bit and the uniform entry together keeps them in step; after the last gift
		// is taken, saveGearTag removes the whole compound.
		gear.m_128405_(GIVEN, mask & ~bit(slot));
		saveGearTag(mob, gear);
		mob.m_8061_(slot, restored);
		mob.m_21409_(slot, UNIFORM_DROP_CHANCE);
		return item;
	}

	/**
	 * Gives back everything a soldier carries that the player gave it: into the
	 * player's inventory when there is room, dropped by the player otherwise,
	 * or onto the ground at the mob when there is no living owner.
	 */
	public static void returnAll(Mob mob, @Nullable Player owner) {
		for (EquipmentSlot slot : SLOTS) {
			if (!isGiven(mob, slot)) continue;
			ItemStack item = takeGiven(mob, slot);
			// A gifted slot that now holds an empty stack has nothing to hand back, though its
			// uniform piece was still restored.
			if (item.m_41619_()) continue;
			if (owner != null && owner.m_6084_()) {
				// Whatever the inventory cannot take is dropped by the owner.
				if (!owner.m_150109_().m_36054_(item)) owner.m_36176_(item, false);
			} else {
				// With no owner, or a dead one, the item falls at the mob's position.
				mob.m_19983_(item);
			}
		}
	}
}
