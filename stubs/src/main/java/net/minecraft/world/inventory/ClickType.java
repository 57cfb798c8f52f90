/*
 * Stand-in for Minecraft's net.minecraft.world.inventory.ClickType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
