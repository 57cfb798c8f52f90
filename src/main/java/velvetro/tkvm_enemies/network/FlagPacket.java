/*
 * Handles the flag commands a commander sends for the march-order flag. Every action first needs a
 * sender who carries the manuscript. The action then places or removes the flag, starts a march,
 * or ends one, all through ConscriptFormation. The refreshed state is sent to the client at the
 * end, except where PLACE or MARCH stop early.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptTravel;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: order around the owner's march-order flag.
 * <ul>
 *   <li>{@link #PLACE}  - set the flag at x, z from the payload</li>
 *   <li>{@link #REMOVE} - take the flag down</li>
 *   <li>{@link #MARCH}  - order all following soldiers to march to the flag</li>
 *   <li>{@link #REJOIN} - let a marching force form on its commander again</li>
 * </ul>
 */
public record FlagPacket(int action, double x, double z) {

    public static final int PLACE = 0;
    public static final int REMOVE = 1;
    public static final int MARCH = 2;
    public static final int REJOIN = 3;

    /** Farthest a flag may be planted from the player. */
    private static final double MAX_DISTANCE = 192.0;

    /**
     * The wire layout is action, then x, then z; decode reads them in that same order, and
     * non-PLACE actions still carry both doubles.
     */
    public static void encode(FlagPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.action);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.z);
    }

    public static FlagPacket decode(FriendlyByteBuf buf) {
        return new FlagPacket(buf.m_130242_(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(FlagPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;

        switch (msg.action) {
            case PLACE -> {
                // The check uses only the horizontal offset from the player, so the flag's height
                // never counts against MAX_DISTANCE.
                double dx = msg.x - player.m_20185_();
                double dz = msg.z - player.m_20189_();
                // NaN makes every comparison false, so without the finite check a NaN coordinate
                // would pass the distance test. Squared distances avoid a square root: dx 150 and
                // dz 130 give 22500 + 16900 = 39400, which is above 192² = 36864, so that flag is
                // rejected.
                if (!Double.isFinite(msg.x) || !Double.isFinite(msg.z)
                        || dx * dx + dz * dz > MAX_DISTANCE * MAX_DISTANCE) return;
                ConscriptFormation.setFlag(player, msg.x, msg.z);
            }
            case REMOVE -> ConscriptFormation.clearFlag(player);
            case MARCH -> {
                // If marchToFlag refuses, the handler returns before the loop, the sound and the
                // state resend, so the client gets no update.
                if (!ConscriptFormation.marchToFlag(player, true)) return;
                int marching = 0;
                for (Mob mob : ConscriptionManager.soldiersOf(player)) {
                    // Only following soldiers with a place in the formation march.
                    if (ConscriptOrders.get(mob) != ConscriptOrders.Order.FOLLOW
                            || !ConscriptFormation.has(mob)) continue;
                    // Soldiers already in a fight are not disengaged but still count as marching,
                    // so they join the march once their fight ends.
                    if (!ConscriptTravel.inFight(mob)) ConscriptionManager.disengage(mob, "march to flag");
                    marching++;
                }
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11713_,
                        SoundSource.PLAYERS, 1.0f, 1.2f);
                player.m_5661_(Component.m_237113_(marching == 0
                                ? "No following soldiers have a place in the formation."
                                : (marching == 1 ? "1 soldier is" : marching + " soldiers are") + " marching to the flag.")
                        .m_130940_(marching == 0 ? ChatFormatting.GRAY : ChatFormatting.GOLD), true);
            }
            case REJOIN -> {
                // The result of marchToFlag is ignored here, so the confirmation message goes out
                // even when no march was running.
                ConscriptFormation.marchToFlag(player, false);
                player.m_5661_(Component.m_237113_("Your soldiers are forming on you again.")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
            // An unknown action changes nothing, but the state is still resent below.
            default -> {}
        }
        ConscriptionManager.sendState(player, false);
    }
}
