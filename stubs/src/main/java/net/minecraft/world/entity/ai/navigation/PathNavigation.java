/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation, not the real class: only what the mod calls, with plain bodies.
 * No path search: the mob is steered straight at its destination each tick.
 */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Path path;
    private double targetX, targetY, targetZ;
    private double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /**
     * Always returns true; Minecraft returns false when no path to the spot is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speed;
        this.path = new Path(BlockPos.m_274561_(x, y, z), true);
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public Path m_26570_() {
        return path;
    }

    /**
     * Minecraft also counts a path whose last node has been reached as done.
     */
    public boolean m_26571_() {
        return path == null;
    }

    public boolean m_26572_() {
        return path != null;
    }

    public void m_26573_() {
        path = null;
    }

    public void stop() {
        m_26573_();
    }

    /**
     * Only stored here; Minecraft passes it to its node evaluator.
     */
    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public void m_7638_() {
        if (path == null) return;
        double dx = targetX - f_26494_.m_20185_();
        double dz = targetZ - f_26494_.m_20189_();
        double reach = Math.max(0.5, f_26494_.m_20205_() / 2.0);
        if (dx * dx + dz * dz < reach * reach) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(targetX, targetY, targetZ, speedModifier);
    }
}
