/*
 * Creates the mod's single network channel and registers every message type on it with an encoder,
 * a decoder and a main-thread handler. One message, the state snapshot, goes from server to
 * client, and all others go from client to server. Message ids come from registration order, so
 * register must run on both sides with the same list before any message is sent.
 */
package velvetro.tkvm_enemies.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

    /**
     * Both the client and the server version checks on the channel accept only this exact string,
     * so the two sides connect over this channel only when they carry the same value.
     */
    private static final String PROTOCOL = "8";

    /**
     * The name tkvm_enemies:main identifies the channel on both sides. The supplier gives this
     * side's version, and the two predicates test the remote version for the client and the
     * server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tkvm_enemies", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private ModNetwork() {
    }

    public static void register() {
        // Discriminators are handed out by the post-increment in registration order:
        // ManuscriptStatePacket gets 0, HireConscriptPacket gets 1 and AlignKeyPacket gets 13.
        // Inserting or reordering a block shifts every later id, so mismatched builds would read
        // each other's messages as the wrong type unless the protocol string also differs.
        int id = 0;
        // consumerMainThread makes Forge run each handler on the main game thread rather than the
        // network thread, so handlers can read and change world and player state directly.
        CHANNEL.messageBuilder(ManuscriptStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ManuscriptStatePacket::encode)
                .decoder(ManuscriptStatePacket::decode)
                .consumerMainThread(ManuscriptStatePacket::handle)
                .add();
        // From here on every message is PLAY_TO_SERVER: the client sends a request and the server
        // handler decides whether to act on it.
        CHANNEL.messageBuilder(HireConscriptPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(HireConscriptPacket::encode)
                .decoder(HireConscriptPacket::decode)
                .consumerMainThread(HireConscriptPacket::handle)
                .add();
        CHANNEL.messageBuilder(ToggleAllyPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleAllyPacket::encode)
                .decoder(ToggleAllyPacket::decode)
                .consumerMainThread(ToggleAllyPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenConscriptGearPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenConscriptGearPacket::encode)
                .decoder(OpenConscriptGearPacket::decode)
                .consumerMainThread(OpenConscriptGearPacket::handle)
                .add();
        CHANNEL.messageBuilder(ConscriptOrderPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ConscriptOrderPacket::encode)
                .decoder(ConscriptOrderPacket::decode)
                .consumerMainThread(ConscriptOrderPacket::handle)
                .add();
        CHANNEL.messageBuilder(FormationPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FormationPacket::encode)
                .decoder(FormationPacket::decode)
                .consumerMainThread(FormationPacket::handle)
                .add();
        CHANNEL.messageBuilder(RecallPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RecallPacket::encode)
                .decoder(RecallPacket::decode)
                .consumerMainThread(RecallPacket::handle)
                .add();
        CHANNEL.messageBuilder(FormUpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FormUpPacket::encode)
                .decoder(FormUpPacket::decode)
                .consumerMainThread(FormUpPacket::handle)
                .add();
        CHANNEL.messageBuilder(LocateMonasteryPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LocateMonasteryPacket::encode)
                .decoder(LocateMonasteryPacket::decode)
                .consumerMainThread(LocateMonasteryPacket::handle)
                .add();
        CHANNEL.messageBuilder(FlagPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FlagPacket::encode)
                .decoder(FlagPacket::decode)
                .consumerMainThread(FlagPacket::handle)
                .add();
        CHANNEL.messageBuilder(StashPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(StashPacket::encode)
                .decoder(StashPacket::decode)
                .consumerMainThread(StashPacket::handle)
                .add();
        CHANNEL.messageBuilder(ToggleNametagsPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleNametagsPacket::encode)
                .decoder(ToggleNametagsPacket::decode)
                .consumerMainThread(ToggleNametagsPacket::handle)
                .add();
        CHANNEL.messageBuilder(DisciplinePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DisciplinePacket::encode)
                .decoder(DisciplinePacket::decode)
                .consumerMainThread(DisciplinePacket::handle)
                .add();
        CHANNEL.messageBuilder(AlignKeyPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AlignKeyPacket::encode)
                .decoder(AlignKeyPacket::decode)
                .consumerMainThread(AlignKeyPacket::handle)
                .add();
    }
}
