/*
 * Builds one line for each soldier that ClientManuscriptState reports as having a post. If there
 * are none, a RecallPacket is sent at once. Otherwise a ConfirmScreen lists them and sends the
 * packet only on yes; either answer then returns to the given screen.
 */
package velvetro.tkvm_enemies.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import velvetro.tkvm_enemies.client.ClientManuscriptState;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.network.ModNetwork;
import velvetro.tkvm_enemies.network.RecallPacket;

/**
 * Recalls all soldiers. When any soldier is holding or guarding a post, a confirmation naming
 * those soldiers and their positions is shown first; otherwise the recall is sent at once.
 */
public final class RecallPrompt {

    /** How many posted soldiers are named before the rest are summarised. */
    private static final int MAX_LISTED = 6;

    private RecallPrompt() {
    }

    public static void recall(Screen returnTo) {
        List<String> stationed = new ArrayList<>();
        for (int i = 0; i < ClientManuscriptState.soldierCount(); i++) {
            if (!ClientManuscriptState.soldierHasPost(i)) {
                continue;
            }
            ConscriptUnit unit = ClientManuscriptState.soldierUnit(i);
            // GUARD reads as guarding and every other order as holding. A null unit falls back to
            // the name Soldier, and only the post's X and Z are printed.
            String verb = ClientManuscriptState.soldierOrder(i) == ConscriptOrders.Order.GUARD
                    ? "guarding" : "holding";
            stationed.add((unit != null ? unit.displayName() : "Soldier") + " is currently "
                    + verb + " position at " + ClientManuscriptState.soldierPostX(i) + ", "
                    + ClientManuscriptState.soldierPostZ(i) + ".");
        }

        // With nothing posted the packet goes out with no prompt and returnTo is never shown, so
        // the current screen stays open.
        if (stationed.isEmpty()) {
            ModNetwork.CHANNEL.sendToServer(new RecallPacket());
            return;
        }

        StringBuilder message = new StringBuilder();
        // With nine posted soldiers, the first six lines are printed, followed by "...and 3 more."
        for (int i = 0; i < Math.min(stationed.size(), MAX_LISTED); i++) {
            message.append(stationed.get(i)).append('\n');
        }
        if (stationed.size() > MAX_LISTED) {
            message.append("...and ").append(stationed.size() - MAX_LISTED).append(" more.\n");
        }
        message.append("\nContinue?");

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                ModNetwork.CHANNEL.sendToServer(new RecallPacket());
            }
            // Runs for both answers, so cancelling also leaves the confirmation and goes back to
            // returnTo.
            minecraft.m_91152_(returnTo);
        }, Component.m_237113_("Recall all soldiers?"), Component.m_237113_(message.toString())));
    }
}
