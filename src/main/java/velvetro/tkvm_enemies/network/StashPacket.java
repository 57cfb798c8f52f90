/*
 * Forwards a client stash request, made of an action and an id, to ConscriptStash.request once the
 * sender is known and holds the manuscript.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptStash;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

public record StashPacket(int action, int id) {

    public static void encode(StashPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.action);
        buf.writeInt(m.id);
    }

    public static StashPacket decode(FriendlyByteBuf buf) {
        return new StashPacket(buf.m_130242_(), buf.readInt());
    }

    public static void handle(StashPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;
        // Only actions 0 to 3 are passed on; a value such as -1 or 4 is dropped without any reply.
        if (m.action < ConscriptStash.ACTION_STASH || m.action > ConscriptStash.ACTION_STOP) return;
        ConscriptStash.request(player, m.action, m.id);
    }
}
