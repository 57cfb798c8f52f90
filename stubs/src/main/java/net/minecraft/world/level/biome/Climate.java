/*
 * Stand-in for Minecraft's net.minecraft.world.level.biome.Climate, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.biome;

public class Climate {
    /** The noise sampler biome lookups take; biomes here come from a plain lookup, so it holds nothing. */
    public record Sampler() {}
}
