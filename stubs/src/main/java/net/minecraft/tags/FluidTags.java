/*
 * Stand-in for Minecraft's net.minecraft.tags.FluidTags, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER. */
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("water"));

    private FluidTags() {}
}
