/*
 * Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * handleInventoryMouseClick: the click packet, delivered in-process. The server player's open menu
     * makes the click and sends its changes back to the client menu. The client does not predict the
     * click, as both players share one inventory.
     */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.f_36096_ == null || player.f_36096_.f_38840_ != containerId || minecraft.m_91092_() == null) {
            return;
        }
        ServerPlayer server = minecraft.m_91092_().m_6846_().m_11259_(player.m_20148_());
        if (server != null && server.f_36096_ != null && server.f_36096_.f_38840_ == containerId) {
            AbstractContainerMenu menu = server.f_36096_;
            menu.m_150399_(slotId, button, type, server);
            menu.m_38946_();
        }
    }
}
