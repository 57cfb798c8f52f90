/*
 * Stand-in for Forge's net.minecraftforge.network.NetworkHooks, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public class NetworkHooks {
    /** Host: opens the menu on the server and its screen on the client from the written extra data. */
    public interface ScreenOpener {
        void open(ServerPlayer player, MenuProvider provider, FriendlyByteBuf extraData);
    }

    public static ScreenOpener screenOpener = (player, provider, extraData) -> {
        throw new IllegalStateException("No screen opener installed in the stand-in host");
    };

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        screenOpener.open(player, containerSupplier, extraData);
    }
}
