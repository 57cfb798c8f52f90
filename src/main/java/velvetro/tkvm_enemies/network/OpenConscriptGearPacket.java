/*
 * Lets a client ask the server to open the gear menu for one of its soldiers, given by entity id.
 * The server acts only when the sender has the manuscript, the id resolves to a Mob for which
 * m_6084_() is true, the mob is owned by the sender and the distance check passes. It then opens
 * ConscriptGearMenu for that mob.
 */
package velvetro.tkvm_enemies.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.menu.ConscriptGearMenu;

public record OpenConscriptGearPacket(int entityId) {

    public static void encode(OpenConscriptGearPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
    }

    public static OpenConscriptGearPacket decode(FriendlyByteBuf buf) {
        return new OpenConscriptGearPacket(buf.m_130242_());
    }

    public static void handle(OpenConscriptGearPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // The packet is marked handled before the checks, so a rejected request is still consumed.
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;
        Entity entity = player.m_284548_().m_6815_(m.entityId);
        if (!(entity instanceof Mob mob) || !mob.m_6084_()) return;
        if (!ConscriptionManager.isOwnedBy(mob, player)) return;
        if (player.m_20280_(mob) > 64) {
            player.m_5661_(Component.m_237113_("Your soldier is too far away to rearm.")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // The extra-data writer appends mob.m_19879_(), so the client side of the menu receives
        // that value along with the open request.
        NetworkHooks.openScreen(player,
                new SimpleMenuProvider((cid, inv, p) -> new ConscriptGearMenu(cid, inv, mob),
                        mob.m_6095_().m_20676_()),
                buf -> buf.m_130130_(mob.m_19879_()));
    }
}
