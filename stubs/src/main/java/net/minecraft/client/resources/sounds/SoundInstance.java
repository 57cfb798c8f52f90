/*
 * Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
