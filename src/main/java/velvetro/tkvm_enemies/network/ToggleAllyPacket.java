/*
 * Switches whether a player treats one conscript faction as allied by storing a boolean in the
 * player's persistent data under a per-faction tag. It then tells the player the result and
 * resends the conscription state.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.event.FriendlyFireToggle;

public record ToggleAllyPacket(int faction) {

    public static void encode(ToggleAllyPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.faction);
    }

    public static ToggleAllyPacket decode(FriendlyByteBuf buf) {
        return new ToggleAllyPacket(buf.m_130242_());
    }

    public static void handle(ToggleAllyPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null) return;
        ConscriptFaction[] factions = ConscriptFaction.values();
        // The faction arrives as an index into ConscriptFaction.values(), so out-of-range values
        // are ignored instead of throwing.
        if (m.faction < 0 || m.faction >= factions.length) return;
        ConscriptFaction faction = factions[m.faction];
        String tag = allyTag(faction);
        // The stored value is the negation of what FriendlyFireToggle.isEnabled reports for the
        // same tag, and it also picks the green or red message below.
        boolean allied = !FriendlyFireToggle.isEnabled(player, tag);
        player.getPersistentData().m_128379_(tag, allied);
        player.m_5661_(Component.m_237113_(allied ? "Allied: " : "Attackable: ")
                .m_130940_(allied ? ChatFormatting.GREEN : ChatFormatting.RED)
                .m_7220_(Component.m_237113_(faction.pluralName()).m_130940_(faction.chatColor()))
                .m_7220_(Component.m_237113_(allied ? " can no longer be hurt by you." : " can be hurt by you again.")
                        .m_130940_(ChatFormatting.GRAY)), true);
        // Resends state so the client receives a snapshot taken after the tag was written.
        ConscriptionManager.sendState(player, false);
    }

    /**
     * Every faction other than AGATHA maps to the Mason tag.
     */
    public static String allyTag(ConscriptFaction f) {
        return f == ConscriptFaction.AGATHA ? "TkvmAlliedAgatha" : "TkvmAlliedMason";
    }
}
