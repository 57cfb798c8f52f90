/*
 * Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** FLAME. */
    public static final SimpleParticleType f_123744_ = simple("flame");
    /** ITEM. */
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>(new ResourceLocation("item"));
    /** POOF. */
    public static final SimpleParticleType f_123759_ = simple("poof");
    /** SMOKE. */
    public static final SimpleParticleType f_123762_ = simple("smoke");
    /** END_ROD. */
    public static final SimpleParticleType f_123810_ = simple("end_rod");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) {
        return new SimpleParticleType(new ResourceLocation(name));
    }
}
