/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks a height map counts; with no leaves or fluids here they all read the same. */
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
