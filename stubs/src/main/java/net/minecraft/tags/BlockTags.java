/*
 * Stand-in for Minecraft's net.minecraft.tags.BlockTags, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** ANIMALS_SPAWNABLE_ON. */
    public static final TagKey<Block> f_184228_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("animals_spawnable_on"));

    private BlockTags() {}
}
