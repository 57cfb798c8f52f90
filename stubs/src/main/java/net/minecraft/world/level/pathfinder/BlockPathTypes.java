/*
 * Stand-in for Minecraft's net.minecraft.world.level.pathfinder.BlockPathTypes, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER, WATER_BORDER
}
