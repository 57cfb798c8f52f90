/*
 * Stand-in for Minecraft's net.minecraft.core.particles.ParticleType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(ResourceLocation id) {
        this.id = id;
    }

    /** The particle's registry name (from the registry in the real game). */
    public ResourceLocation id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
