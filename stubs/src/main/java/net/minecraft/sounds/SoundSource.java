/*
 * Stand-in for Minecraft's net.minecraft.sounds.SoundSource, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
