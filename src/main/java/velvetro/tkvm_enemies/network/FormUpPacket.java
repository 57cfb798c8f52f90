/*
 * Lets a commander call every following soldier back to their formation spot. The formation is
 * first re-centred on the player and that state is sent out. ConscriptFormation.formUp then moves
 * the soldiers and reports how many it moved. The player gets either a grey "nobody" note or a
 * sound with a count.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: tell every following soldier to rush back to their formation spot.
 * The spots themselves are set by {@link FormationPacket}.
 */
public record FormUpPacket() {

    /**
     * There is no payload to write: the packet's arrival is the whole message.
     */
    public static void encode(FormUpPacket msg, FriendlyByteBuf buf) {}

    public static FormUpPacket decode(FriendlyByteBuf buf) {
        return new FormUpPacket();
    }

    public static void handle(FormUpPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;

        // Re-centre the formation on the commander before forming up.
        ConscriptFormation.recentre(player);
        // The state is sent right after re-centring, before formUp, so the client gets the new
        // centre even when no soldier turns out to have a place.
        ConscriptionManager.sendState(player, false);

        int count = ConscriptFormation.formUp(player);
        // Zero means no following soldier has a spot; the player is told so without the form-up
        // sound.
        if (count == 0) {
            player.m_5661_(Component.m_237113_("No following soldiers have a place in the formation.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11713_,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        player.m_5661_(Component.m_237113_("Form up! ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_((count == 1 ? "1 soldier" : count + " soldiers")
                        + " rushing to their places.").m_130940_(ChatFormatting.WHITE)), true);
    }
}
