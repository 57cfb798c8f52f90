/*
 * Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = () -> false;

    /** isAdvanced */
    boolean m_7050_();
}
