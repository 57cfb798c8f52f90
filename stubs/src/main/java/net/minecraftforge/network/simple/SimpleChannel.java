/*
 * Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Delivers in process: a message is written with its index into a buffer, read back, decoded and
 * handed to its handler with a Context, as the other side would receive it.
 */
public class SimpleChannel {
    /** Host: the player a client-to-server message comes from (the single player's server player). */
    public static Supplier<ServerPlayer> localServerPlayer = () -> null;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(Class<M> type, int index, NetworkDirection direction,
                              BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    /** Host: the message classes registered, by index. */
    public java.util.List<Class<?>> messageTypes() {
        return new java.util.TreeMap<>(byIndex).values().stream().<Class<?>>map(Message::type).toList();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    /**
     * Forge writes the message to the connection and the server handles it later; this stub
     * decodes and handles it at once, on the calling thread, before sendToServer returns.
     */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localServerPlayer.get());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target's supplier is never called here: the message is handled once in process with
        // a null sender, while Forge sends it only over the chosen player's connection.
        deliver(message, target.direction(), null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (out.direction != null && out.direction != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " is registered for " + out.direction + ", sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(out.index);
        out.encoder.accept(message, buf);

        Message<Object> in = (Message<Object>) byIndex.get(buf.readByte() & 0xFF);
        Object decoded = in.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        in.handler.accept(decoded, () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the game thread and the packet counts as handled, as with Forge's. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
            if (encoder == null || decoder == null || handler == null)
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a handler");
            if (byIndex.containsKey(index) || byType.containsKey(type))
                throw new IllegalStateException("Message " + type.getName() + " or index " + index + " registered twice on " + name);
            Message<M> message = new Message<>(type, index, direction, encoder, decoder, handler);
            byType.put(type, message);
            byIndex.put(index, message);
        }
    }
}
