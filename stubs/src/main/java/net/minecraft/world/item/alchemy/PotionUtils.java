/*
 * Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionUtils, not the real class: only what the mod calls, with plain bodies.
 * The potion is kept in the stack's tag under "Potion" as its id, as in the real game.
 */
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    /** getPotion */
    public static Potion m_43579_(ItemStack stack) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("Potion");
        return Potions.BY_ID.getOrDefault(id.contains(":") ? id : "minecraft:" + id, Potions.f_43598_);
    }

    /** setPotion */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.m_41784_().m_128359_("Potion", "minecraft:" + potion);
        return stack;
    }
}
