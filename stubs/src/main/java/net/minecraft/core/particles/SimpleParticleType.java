/*
 * Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation id) {
        super(id);
    }

    @Override
    public SimpleParticleType m_6012_() { return this; }

    @Override
    public String m_5942_() { return id().toString(); }
}
