/*
 * Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
