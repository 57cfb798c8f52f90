/*
 * Lets a commander start or cancel the recall of their soldiers. The request is ignored unless the
 * sender holds the manuscript; ConscriptRecall.request then starts the recall channel, or cancels
 * one that is already running.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptRecall;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: recall every soldier to the commander (a toggle while the recall runs).
 */
public record RecallPacket() {

    /**
     * There is no payload to write: the packet's arrival is the whole message.
     */
    public static void encode(RecallPacket msg, FriendlyByteBuf buf) {}

    public static RecallPacket decode(FriendlyByteBuf buf) {
        return new RecallPacket();
    }

    public static void handle(RecallPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;
        ConscriptRecall.request(player);
    }
}
