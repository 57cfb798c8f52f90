/*
 * Stand-in for Forge's net.minecraftforge.network.IContainerFactory, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds a client-side menu from the extra data the server wrote in NetworkHooks.openScreen. */
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    /** The vanilla two-argument form, without extra data. */
    @Override
    default T m_39994_(int windowId, Inventory inv) {
        return create(windowId, inv, null);
    }
}
