/*
 * Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener, not the real class: only what the mod calls, with plain bodies.
 * Present while the client is in a world; packets travel in-process, so it carries nothing.
 */
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
