/*
 * Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
