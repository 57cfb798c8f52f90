/*
 * Stand-in for Minecraft's net.minecraft.world.Containers, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack: the stack is split into item entities of 10 to 30 items added to the level. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41620_(10 + level.f_46441_.m_188503_(21))));
        }
    }
}
