/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_, f_24942_, f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, f_24937_.m_21529_(), f_24937_.m_8132_());
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        double y = entity instanceof LivingEntity ? entity.m_20188_() : entity.m_20227_(0.5);
        m_24950_(entity.m_20185_(), y, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_24938_ = yMaxRotSpeed;
        f_24939_ = xMaxRotAngle;
        f_186068_ = 2;
    }

    /**
     * Unlike the real tick, pitch is not reset to 0 first, so it holds once the look wears off,
     * and the head yaw is not clamped to the mob's maximum turn from its body while it navigates.
     */
    public void m_8128_() {
        if (f_186068_ > 0) {
            f_186068_--;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                float pitch = (float) (-(Math.atan2(dy, horizontal) * 180.0 / Math.PI));
                f_24937_.f_20885_ = approach(f_24937_.f_20885_, yaw, f_24938_);
                f_24937_.m_146926_(approach(f_24937_.m_146909_(), pitch, f_24939_));
            }
        } else {
            f_24937_.f_20885_ = approach(f_24937_.f_20885_, f_24937_.f_20883_, 10f);
        }
    }

    private static float approach(float current, float target, float maxStep) {
        float delta = target - current;
        delta = delta - 360f * (float) Math.floor((delta + 180f) / 360f);
        return current + Math.max(-maxStep, Math.min(maxStep, delta));
    }
}
