/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** The world generator's noise state; here only the sampler biome lookups take. */
public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    /** sampler. */
    public Climate.Sampler m_224579_() { return sampler; }
}
