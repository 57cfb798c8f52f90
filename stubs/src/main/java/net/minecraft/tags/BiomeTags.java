/*
 * Stand-in for Minecraft's net.minecraft.tags.BiomeTags, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /** IS_OCEAN. */
    public static final TagKey<Biome> f_207603_ = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("is_ocean"));

    private BiomeTags() {}
}
