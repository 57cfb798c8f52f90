/*
 * Asks the server for the nearest monastery. ConscriptionManager.locateMonastery checks the
 * manuscript and the search cooldown itself, remembers the result and reports it to the player.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: search for the nearest monastery.
 */
public record LocateMonasteryPacket() {

    /**
     * There is no payload to write: the packet's arrival is the whole message.
     */
    public static void encode(LocateMonasteryPacket msg, FriendlyByteBuf buf) {}

    public static LocateMonasteryPacket decode(FriendlyByteBuf buf) {
        return new LocateMonasteryPacket();
    }

    public static void handle(LocateMonasteryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null) return;
        ConscriptionManager.locateMonastery(player);
    }
}
