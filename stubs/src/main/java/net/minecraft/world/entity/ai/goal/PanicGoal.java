/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.PanicGoal, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class PanicGoal extends Goal {
    protected final PathfinderMob f_25684_;
    protected final double f_25685_;
    protected Vec3 target;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.f_25684_ = mob;
        this.f_25685_ = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // The real goal also panics while freezing and seeks water when burning; this stub only
        // seeks a random spot.
        if (f_25684_.m_21188_() == null && !f_25684_.m_6060_()) return false;
        target = DefaultRandomPos.m_148403_(f_25684_, 5, 4);
        return target != null;
    }

    @Override
    public void m_8056_() {
        f_25684_.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, f_25685_);
    }

    @Override
    public boolean m_8045_() {
        return !f_25684_.m_21573_().m_26571_();
    }
}
