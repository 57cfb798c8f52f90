/*
 * Stand-in for Minecraft's net.minecraft.world.entity.monster.CrossbowAttackMob, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

public interface CrossbowAttackMob extends RangedAttackMob {
    default void m_6136_(boolean charging) {
        setChargingCrossbow(charging);
    }

    default void setChargingCrossbow(boolean charging) {
    }

    default void m_5811_(LivingEntity target, ItemStack crossbow, Projectile projectile, float angle) {
        shootCrossbowProjectile(target, crossbow, projectile, angle);
    }

    default void shootCrossbowProjectile(LivingEntity target, ItemStack crossbow, Projectile projectile, float angle) {
    }

    default void m_5847_() {
        onCrossbowAttackPerformed();
    }

    default void onCrossbowAttackPerformed() {
    }

    /** Aims the projectile from the shooter at the target and fires it at the given velocity. */
    default void m_32322_(LivingEntity shooter, LivingEntity target, Projectile projectile, float angle, float velocity) {
        double dx = target.m_20185_() - shooter.m_20185_();
        double dz = target.m_20189_() - shooter.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = target.m_20227_(1.0 / 3.0) - projectile.m_20186_() + horizontal * 0.2;
        // The angle is ignored and inaccuracy is fixed at 6; Minecraft rotates the aim by the
        // angle and uses 14 minus 4 times the difficulty id.
        projectile.m_6686_(dx, dy, dz, velocity, 6.0f);
        shooter.m_5496_(net.minecraft.sounds.SoundEvents.f_11847_, 1.0f, 1.0f / (shooter.m_217043_().m_188501_() * 0.4f + 0.8f));
    }

    default void shootCrossbowProjectile(LivingEntity shooter, LivingEntity target, Projectile projectile, float angle, float velocity) {
        m_32322_(shooter, target, projectile, angle, velocity);
    }
}
