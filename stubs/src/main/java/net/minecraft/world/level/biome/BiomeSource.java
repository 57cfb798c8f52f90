/*
 * Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Biomes by quart position, from a plain lookup. */
public class BiomeSource {
    /** Host: the biome at quart coordinates. */
    @FunctionalInterface
    public interface Lookup {
        Holder<Biome> at(int quartX, int quartY, int quartZ);
    }

    private final Lookup lookup;

    public BiomeSource(Lookup lookup) {
        this.lookup = lookup;
    }

    /** getNoiseBiome. */
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return lookup.at(quartX, quartY, quartZ);
    }
}
