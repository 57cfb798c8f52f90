/*
 * Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority, not the real class: only what the mod calls, with plain bodies.
 * Listeners run in declaration order: HIGHEST first.
 */
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
