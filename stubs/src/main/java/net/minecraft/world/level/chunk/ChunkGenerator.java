/*
 * Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.chunk;

import java.util.function.IntBinaryOperator;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Terrain heights and biomes for structure placement, from plain lookups; nothing is generated. */
public class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final int seaLevel;
    private final IntBinaryOperator heights;

    public ChunkGenerator(BiomeSource biomeSource, int seaLevel, IntBinaryOperator heights) {
        this.biomeSource = biomeSource;
        this.seaLevel = seaLevel;
        this.heights = heights;
    }

    /** getBaseHeight: the first free Y of the column. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return heights.applyAsInt(x, z);
    }

    /** getSeaLevel. */
    public int m_6337_() { return seaLevel; }

    /** getBiomeSource. */
    public BiomeSource m_62218_() { return biomeSource; }
}
