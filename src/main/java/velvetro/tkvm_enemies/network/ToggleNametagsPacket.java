/*
 * Switches whether the commander's soldiers show their nametags. The request is ignored unless the
 * sender holds the manuscript; the flipped switch is stored and applied by
 * ConscriptionManager.setNametags, and the conscription state is then resent.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: flip the nametag switch for the sender's soldiers.
 */
public record ToggleNametagsPacket() {

    /**
     * There is no payload to write: the packet's arrival is the whole message.
     */
    public static void encode(ToggleNametagsPacket msg, FriendlyByteBuf buf) {}

    public static ToggleNametagsPacket decode(FriendlyByteBuf buf) {
        return new ToggleNametagsPacket();
    }

    public static void handle(ToggleNametagsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;
        ConscriptionManager.setNametags(player, !ConscriptionManager.showNametags(player));
        // Resends state so the client's manuscript shows the new switch.
        ConscriptionManager.sendState(player, false);
    }
}
