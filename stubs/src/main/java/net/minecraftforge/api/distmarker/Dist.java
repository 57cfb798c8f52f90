/*
 * Stand-in for Forge's net.minecraftforge.api.distmarker.Dist, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
