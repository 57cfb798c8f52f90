/*
 * Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity;

public interface NeutralMob {
    LivingEntity m_21188_();

    default boolean m_21674_(LivingEntity entity) {
        return entity != null && entity == m_21188_();
    }
}
