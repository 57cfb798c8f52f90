/*
 * Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-7) return;
        // Spread here is Gaussian noise times 0.0075 per axis, whereas Minecraft's shoot adds a
        // triangular spread times 0.0172275.
        x = x / length + f_19796_.m_188583_() * 0.0075 * inaccuracy;
        y = y / length + f_19796_.m_188583_() * 0.0075 * inaccuracy;
        z = z / length + f_19796_.m_188583_() * 0.0075 * inaccuracy;
        m_20256_(new Vec3(x * velocity, y * velocity, z * velocity));
        double horizontal = Math.sqrt(x * x + z * z);
        m_146922_((float) (Math.atan2(x, z) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(y, horizontal) * 180.0 / Math.PI));
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        m_6686_(x, y, z, velocity, inaccuracy);
    }
}
