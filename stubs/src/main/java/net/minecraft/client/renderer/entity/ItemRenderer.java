/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer, not the real class: only what the mod calls, with plain bodies.
 * An item drawn in the world is recorded in the buffer source as "item3d".
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (!stack.m_41619_() && buffers instanceof MultiBufferSource.BufferSource source) {
            source.record(pose, "item3d", 0.5F, 0.5F, stack.m_41613_() + "x " + stack.m_41786_().getString() + " " + context, null);
        }
    }
}
