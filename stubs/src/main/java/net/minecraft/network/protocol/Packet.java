/*
 * Stand-in for Minecraft's net.minecraft.network.protocol.Packet, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.protocol;

public interface Packet<T> {
}
