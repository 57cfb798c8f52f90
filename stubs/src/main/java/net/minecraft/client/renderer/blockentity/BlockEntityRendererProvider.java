/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    /** The mod's renderers read nothing from it. */
    class Context {
    }
}
