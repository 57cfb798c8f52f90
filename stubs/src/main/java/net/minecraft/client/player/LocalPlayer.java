/*
 * Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, not the real class: only what the mod calls, with plain bodies.
 * Shows the server player of the same JVM: same profile (so UUID) and inventory; position and facing follow it.
 */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer shown;

    public LocalPlayer(ClientLevel level, ServerPlayer shown) {
        super(level, shown.m_20183_(), shown.m_146908_(), shown.m_36316_());
        this.shown = shown;
        syncFromServer();
    }

    /** Host: the server player shown. */
    public ServerPlayer shown() {
        return shown;
    }

    /** Host: takes the server player's position and facing (done each client tick). */
    public void syncFromServer() {
        m_7678_(shown.m_20185_(), shown.m_20186_(), shown.m_20189_(), shown.m_146908_(), shown.m_146909_());
    }

    /**
     * closeContainer: the close packet, delivered in-process, closes the server player's menu (which hands
     * back its carried stack); the client only forgets its copy, as the real client does.
     */
    @Override
    public void m_6915_() {
        shown.m_6915_();
        f_36096_ = null;
    }

    @Override
    public Inventory m_150109_() {
        return shown.m_150109_();
    }

    @Override
    public boolean m_7500_() {
        return shown.m_7500_();
    }
}
