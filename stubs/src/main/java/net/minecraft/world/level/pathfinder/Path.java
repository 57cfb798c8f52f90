/*
 * Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A path to a target: here a straight line, so only its target and whether it gets there. */
public class Path {
    private final BlockPos target;
    private final boolean reached;

    public Path(BlockPos target, boolean reached) {
        this.target = target;
        this.reached = reached;
    }

    /** getTarget. */
    public BlockPos m_77406_() {
        return target;
    }

    /** canReach. */
    public boolean m_77403_() {
        return reached;
    }
}
