/*
 * Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }
}
