/*
 * Stand-in for Forge's net.minecraftforge.network.NetworkDirection, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
