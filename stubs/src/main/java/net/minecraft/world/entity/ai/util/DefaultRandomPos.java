/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos, not the real class: only what the mod calls, with plain bodies.
 * Picks a random spot in range and puts it on the ground of the flat stand-in world; no path checks.
 */
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource random = mob.m_217043_();
        for (int tries = 0; tries < 10; tries++) {
            int dx = random.m_188503_(2 * horizontal + 1) - horizontal;
            int dz = random.m_188503_(2 * horizontal + 1) - horizontal;
            Vec3 pos = ground(mob, mob.m_20185_() + dx, mob.m_20189_() + dz);
            if (mob.m_21444_(BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_))) return pos;
        }
        return null;
    }

    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 avoid) {
        double dx = mob.m_20185_() - avoid.f_82479_;
        double dz = mob.m_20189_() - avoid.f_82481_;
        // Away reaches up to the full range, however near the danger is.
        double length = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4);
        return towards(mob, horizontal, dx * horizontal / length, dz * horizontal / length);
    }

    public static Vec3 m_148412_(PathfinderMob mob, int horizontal, int vertical, Vec3 target, double maxAngle) {
        double dx = target.f_82479_ - mob.m_20185_();
        double dz = target.f_82481_ - mob.m_20189_();
        return towards(mob, horizontal, dx, dz);
    }

    private static Vec3 towards(PathfinderMob mob, int horizontal, double dx, double dz) {
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-4) return m_148403_(mob, horizontal, 0);
        double distance = Math.min(length, horizontal * (0.5 + 0.5 * mob.m_217043_().m_188500_()));
        return ground(mob, mob.m_20185_() + dx / length * distance, mob.m_20189_() + dz / length * distance);
    }

    private static Vec3 ground(PathfinderMob mob, double x, double z) {
        int y = mob.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        return new Vec3(Math.floor(x) + 0.5, y, Math.floor(z) + 0.5);
    }
}
