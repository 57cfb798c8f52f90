/*
 * Stand-in for Forge's net.minecraftforge.network.PacketDistributor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player; in single player that is the local client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(direction, input);
    }

    public record PacketTarget(NetworkDirection direction, Supplier<?> target) {}
}
