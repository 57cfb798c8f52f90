/*
 * Stand-in for Minecraft's net.minecraft.core.QuartPos, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    /** fromBlock: block coordinate to quart (4-block) coordinate. */
    public static int m_175400_(int block) { return block >> 2; }
}
