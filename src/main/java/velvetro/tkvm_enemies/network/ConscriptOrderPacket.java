/*
 * Sends a single order from client to server and applies it to a chosen subset of the sender's
 * conscripts. The scope constant picks how id is read: as one mob's id, as a ConscriptUnit
 * ordinal, or not at all. Each matched mob gets the order through ConscriptOrders. If any mob
 * matched, the player gets a sound and a summary message, and the refreshed state is sent back.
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

import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: give an order to one soldier, one unit type, or all of the player's conscripts.
 */
public record ConscriptOrderPacket(int scope, int id, int order) {

    /**
     * These scope values go over the wire as plain ints, so client and server must agree on them;
     * any other value selects no mob.
     */
    public static final int SOLDIER = 0;
    public static final int UNIT = 1;
    public static final int ALL = 2;

    /**
     * The fields are written in scope, id, order order, and decode reads them back in the same
     * order.
     */
    public static void encode(ConscriptOrderPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.scope);
        buf.m_130130_(msg.id);
        buf.m_130130_(msg.order);
    }

    public static ConscriptOrderPacket decode(FriendlyByteBuf buf) {
        return new ConscriptOrderPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(ConscriptOrderPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return; // writ no longer carried
        // The order is resolved once, before the loop, so every selected mob receives the same
        // Order value.
        ConscriptOrders.Order order = ConscriptOrders.Order.byId(msg.order);
        int count = 0;
        // The loop only walks the sender's own soldiers, so an id that belongs to another player's
        // mob can never match.
        for (Mob mob : ConscriptionManager.soldiersOf(player)) {
            boolean selected = switch (msg.scope) {
                case SOLDIER -> mob.m_19879_() == msg.id;
                case UNIT -> {
                    // A mob with no matching ConscriptUnit is never selected under UNIT scope;
                    // otherwise the unit's ordinal is compared with id, so id 2 selects the third
                    // ConscriptUnit constant.
                    ConscriptUnit unit = ConscriptUnit.of(mob.m_6095_());
                    yield unit != null && unit.ordinal() == msg.id;
                }
                case ALL -> true;
                default -> false;
            };
            if (!selected) continue;
            ConscriptOrders.set(mob, order, player);
            count++;
        }
        // When nothing matched there is no sound, no message and no state resend, so an empty
        // selection leaves the client exactly as it was.
        if (count == 0) return;
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 0.8f);
        player.m_5661_(Component.m_237113_(order.displayName() + ": ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(count == 1 ? "1 soldier" : count + " soldiers").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(" - " + order.description()).m_130940_(ChatFormatting.GRAY)), true);
        // The state is sent only after every order has been set, so the client sees all the
        // changed soldiers in one update.
        ConscriptionManager.sendState(player, false);
    }
}
