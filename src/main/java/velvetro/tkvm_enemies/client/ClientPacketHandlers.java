/*
 * Applies a ManuscriptStatePacket on the client and picks which Conscription screen, if any, to
 * show for it.
 */
package velvetro.tkvm_enemies.client;

import net.minecraft.client.Minecraft;

import velvetro.tkvm_enemies.client.screen.ConscriptionManuscriptScreen;
import velvetro.tkvm_enemies.client.screen.OrderWheelScreen;
import velvetro.tkvm_enemies.network.ManuscriptStatePacket;

/**
 * Client-side packet handling, kept apart from the common network classes so they never touch
 * client-only types.
 */
public final class ClientPacketHandlers {

    private ClientPacketHandlers() {}

    /**
     * Caches the payload, then opens the requested Conscription screen or refreshes an open
     * manuscript screen in place.
     */
    public static void handleManuscriptState(ManuscriptStatePacket msg) {
        // The state is updated before any screen is built or refreshed, so a new screen reads this
        // packet's values.
        ClientManuscriptState.update(msg);
        Minecraft mc = Minecraft.m_91087_();
        // A wheel request takes precedence over the open flag; the instanceof checks on f_91080_
        // skip m_91152_ when it already holds a screen of that class.
        if (msg.wheel()) {
            // An empty force has nobody to give orders to, so the manuscript opens instead of the wheel.
            if (ClientManuscriptState.soldierCount() == 0 && ClientManuscriptState.stashed() == 0
                    && ClientManuscriptState.stashMode() == 0) {
                if (!(mc.f_91080_ instanceof ConscriptionManuscriptScreen)) {
                    mc.m_91152_(new ConscriptionManuscriptScreen());
                }
            } else if (!(mc.f_91080_ instanceof OrderWheelScreen)) {
                mc.m_91152_(new OrderWheelScreen());
            }
        } else if (mc.f_91080_ instanceof ConscriptionManuscriptScreen open) {
            open.refresh();
        } else if (msg.open()) {
            mc.m_91152_(new ConscriptionManuscriptScreen());
        }
    }
}
