/*
 * Stand-in for Minecraft's net.minecraft.core.Registry, not the real class: only what the mod calls, with plain bodies.
 * Only a type here: registries' contents live in Forge's stand-in registries.
 */
package net.minecraft.core;

public interface Registry<T> {
}
