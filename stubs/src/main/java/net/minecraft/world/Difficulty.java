/*
 * Stand-in for Minecraft's net.minecraft.world.Difficulty, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
