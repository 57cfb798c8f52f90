/*
 * Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer, not the real class: only what the mod calls, with plain bodies.
 * The host sets one on a server menu to copy its changes to the client's menu.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** sendSlotChange */
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    /** sendCarriedChange */
    void m_142145_(AbstractContainerMenu menu, ItemStack stack);

    /** sendDataChange */
    void m_142153_(AbstractContainerMenu menu, int id, int value);
}
