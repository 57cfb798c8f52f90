/*
 * Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
