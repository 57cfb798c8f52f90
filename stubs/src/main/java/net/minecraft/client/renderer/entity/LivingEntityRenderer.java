/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer, not the real class: only what the mod calls, with plain bodies.
 * Rendering records the entity with its texture, then runs the layers.
 */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.record(pose, "entity", entity.m_20205_(), entity.m_20206_(), entity.m_7755_().getString(), m_5478_(entity));
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            // Layers get zero limb swing, head yaw and pitch, where Minecraft computes them from
            // the entity; the model itself is never posed or drawn here.
            layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        }
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
