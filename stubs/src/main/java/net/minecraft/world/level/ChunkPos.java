/*
 * Stand-in for Minecraft's net.minecraft.world.level.ChunkPos, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Chunk coordinates come from block coordinates by an arithmetic shift right by 4; hashCode is
 * 31*x+z, unlike the game's mixing formula.
 */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(x, z). */
    public static long m_45589_(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    /** asLong(BlockPos). */
    public static long m_151388_(BlockPos pos) {
        return m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** toLong. */
    public long m_45588_() { return m_45589_(x, z); }

    /** getMinBlockX. */
    public int m_45604_() { return x << 4; }

    /** getMinBlockZ. */
    public int m_45605_() { return z << 4; }

    /** getMiddleBlockX. */
    public int m_151390_() { return (x << 4) + 7; }

    /** getMiddleBlockZ. */
    public int m_151393_() { return (z << 4) + 7; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() { return 31 * x + z; }

    @Override
    public String toString() { return "[" + x + ", " + z + "]"; }
}
