/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal, not the real class: only what the mod calls, with plain bodies.
 * The stand-in world has no fluids, so the goal never starts.
 */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
