/*
 * Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType. */
    ParticleType<?> m_6012_();

    /** writeToString: e.g. "minecraft:flame". */
    String m_5942_();
}
