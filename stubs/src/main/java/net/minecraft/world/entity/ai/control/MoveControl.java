/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl, not the real class: only what the mod calls, with plain bodies.
 * Moves the mob directly (no physics): straight at the wanted position, or strafing relative to its facing.
 */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_, f_24976_, f_24977_;
    protected double f_24978_;
    protected float f_24979_;
    protected float f_24980_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    public void m_24988_(float forward, float right) {
        f_24981_ = Operation.STRAFE;
        f_24979_ = forward;
        f_24980_ = right;
        f_24978_ = 0.25;
    }

    public void m_8126_() {
        double speed = f_24978_ * f_24974_.m_21133_(Attributes.f_22279_);
        if (f_24981_ == Operation.STRAFE) {
            double length = Math.max(1.0, Math.sqrt(f_24979_ * f_24979_ + f_24980_ * f_24980_));
            double forward = f_24979_ / length * speed;
            double right = f_24980_ / length * speed;
            double yaw = Math.toRadians(f_24974_.m_146908_());
            double dx = right * Math.cos(yaw) - forward * Math.sin(yaw);
            double dz = forward * Math.cos(yaw) + right * Math.sin(yaw);
            f_24974_.m_6034_(f_24974_.m_20185_() + dx, f_24974_.m_20186_(), f_24974_.m_20189_() + dz);
            f_24974_.m_21564_(f_24979_);
            f_24974_.m_21570_(f_24980_);
            f_24981_ = Operation.WAIT;
        } else if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dy = f_24976_ - f_24974_.m_20186_();
            double dz = f_24977_ - f_24974_.m_20189_();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance < 5.0E-4) {
                f_24974_.m_21564_(0f);
                return;
            }
            // Unlike the real control, which turns by at most 90 degrees a tick and leaves height
            // to physics and jumping, the yaw is set at once and the step follows dy too, so the
            // mob can move straight up or down.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            f_24974_.m_146922_(yaw);
            f_24974_.f_20883_ = yaw;
            double step = Math.min(speed, distance) / distance;
            f_24974_.m_6034_(f_24974_.m_20185_() + dx * step, f_24974_.m_20186_() + dy * step, f_24974_.m_20189_() + dz * step);
            f_24974_.m_21564_((float) speed);
        } else {
            f_24974_.m_21564_(0f);
        }
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
