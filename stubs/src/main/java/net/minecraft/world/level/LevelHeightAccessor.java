/*
 * Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getMinBuildHeight. */
    int m_141937_();
}
