/*
 * Carries the state of the align key from client to server, one boolean per press or release. The
 * server turns it into the player's align-hold flag in ConscriptFormation, but only lets it be
 * true while the player still has the manuscript.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: the align key was pressed or released. The hold counts only while the player
 * carries a manuscript.
 */
public record AlignKeyPacket(boolean down) {

    public static void encode(AlignKeyPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.down);
    }

    public static AlignKeyPacket decode(FriendlyByteBuf buf) {
        return new AlignKeyPacket(buf.readBoolean());
    }

    public static void handle(AlignKeyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // The packet is marked handled before the sender check, so a packet with no sender player
        // is still consumed and then ignored.
        ctx.get().setPacketHandled(true);
        if (player == null) return;
        // A release still clears the hold even if the writ was since put away.
        ConscriptFormation.setAlignHeld(player, msg.down && ConscriptionManager.hasManuscript(player));
    }
}
