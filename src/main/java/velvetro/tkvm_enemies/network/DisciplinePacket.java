/*
 * Sets the sender's formation discipline from a single int. Values outside 0 to 2 are dropped
 * without any reply. A valid value is stored through ConscriptFormation, the player is told which
 * mode now applies, and the updated state is sent back.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/** C-&gt;S: set the formation discipline (0 strict, 1 soft, 2 loose). */
public record DisciplinePacket(int discipline) {

    public static void encode(DisciplinePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.discipline);
    }

    public static DisciplinePacket decode(FriendlyByteBuf buf) {
        return new DisciplinePacket(buf.m_130242_());
    }

    public static void handle(DisciplinePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;
        // The range check comes before the switch, so the default arm below is reached only by 1
        // (soft); for example, 3 never gets that far.
        if (msg.discipline < ConscriptFormation.STRICT || msg.discipline > ConscriptFormation.LOOSE) return;

        ConscriptFormation.setDiscipline(player, msg.discipline);
        String line = switch (msg.discipline) {
            case ConscriptFormation.STRICT -> "Strict formation: soldiers hold their places.";
            case ConscriptFormation.LOOSE -> "Loose formation: soldiers fight whoever they target, wherever it leads.";
            default -> "Soft formation: soldiers may leave their places by about 8 blocks to fight.";
        };
        player.m_5661_(Component.m_237113_(line).m_130940_(ChatFormatting.GOLD), true);
        // Sent last, so the client's state already holds the discipline that was just stored.
        ConscriptionManager.sendState(player, false);
    }
}
