/*
 * Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
