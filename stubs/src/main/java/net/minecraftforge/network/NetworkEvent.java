/*
 * Stand-in for Forge's net.minecraftforge.network.NetworkEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a message handler learns about its delivery. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player for client-to-server messages, null for messages to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once: delivery already happens on the game thread. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
