/*
 * Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /** Forge's lookup used when a menu is opened with extra data. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);

        /** Host: builds the screen for an opened client menu, makes the menu the player's open one and shows it. */
        default void open(Component title, T menu, Minecraft minecraft) {
            U screen = m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(screen);
        }
    }
}
