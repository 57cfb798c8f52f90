/*
 * Stand-in for Minecraft's net.minecraft.world.entity.monster.RangedAttackMob, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    default void m_6504_(LivingEntity target, float power) {
        performRangedAttack(target, power);
    }

    default void performRangedAttack(LivingEntity target, float power) {
    }
}
