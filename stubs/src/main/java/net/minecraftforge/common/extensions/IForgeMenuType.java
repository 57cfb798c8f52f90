/*
 * Stand-in for Forge's net.minecraftforge.common.extensions.IForgeMenuType, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
    /** A menu type whose client copy is built from the extra data the server wrote. */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** The client-side menu, built from the extra data NetworkHooks.openScreen wrote. */
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);
}
