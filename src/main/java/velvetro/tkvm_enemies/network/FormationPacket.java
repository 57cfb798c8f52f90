/*
 * Carries the formation shape from client to server. Each entry places one soldier by paces to the
 * right and forward, or clears its place; an optional mode may also change. On the server, entries
 * are matched only against the sender's own soldiers. Places are set when the entry is placed and
 * inRange allows it, and cleared otherwise. The updated state is then sent back to the client.
 */
package velvetro.tkvm_enemies.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/**
 * C-&gt;S: the formation - where each soldier goes, plus the line/square mode. Entries name
 * their soldier by network entity id and place it by paces to the right and forward.
 */
public record FormationPacket(List<Entry> entries, int mode) {

    /**
     * When placed is false, right and forward are ignored and the soldier's place is cleared.
     */
    public record Entry(int entityId, boolean placed, int right, int forward) {}

    /** Upper bound on the decoded list - stops a forged packet growing it on the server. */
    private static final int MAX_ENTRIES = 64;

    public static void encode(FormationPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130130_(e.entityId);
            buf.writeBoolean(e.placed);
            buf.writeInt(e.right);
            buf.writeInt(e.forward);
        }
        // The mode is shifted up by one so that -1, meaning "unchanged", goes out as 0; decode
        // takes one away again, so mode 1 is sent as 2 and read back as 1.
        buf.m_130130_(msg.mode + 1); // -1 keeps the mode unchanged
    }

    public static FormationPacket decode(FriendlyByteBuf buf) {
        // The declared count is capped at 64, so at most 64 entries are read and applied whatever
        // number the packet claims.
        int size = Math.min(buf.m_130242_(), MAX_ENTRIES);
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(buf.m_130242_(), buf.readBoolean(), buf.readInt(), buf.readInt()));
        }
        return new FormationPacket(entries, buf.m_130242_() - 1);
    }

    public static void handle(FormationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().setPacketHandled(true);
        if (player == null || !ConscriptionManager.hasManuscript(player)) return;

        // Any decoded mode other than 0 or 1, including -1, leaves the current mode as it is.
        if (msg.mode == ConscriptFormation.MARCH || msg.mode == ConscriptFormation.ATTACK) ConscriptFormation.setMode(player, msg.mode);

        // Apply only to conscripts this player actually owns - ids from another commander are
        // dropped, so the shape can only ever move his own soldiers.
        List<Mob> soldiers = ConscriptionManager.soldiersOf(player);
        // Entries are applied in order, so if two entries name the same soldier, the later one
        // wins; the nested loop costs at most 64 passes over the soldier list.
        for (Entry e : msg.entries) {
            for (Mob mob : soldiers) {
                if (mob.m_19879_() != e.entityId) continue;
                // A placed entry that fails inRange clears the soldier's place rather than keeping
                // the old one.
                if (e.placed && ConscriptFormation.inRange(e.right, e.forward)) {
                    ConscriptFormation.set(mob, e.right, e.forward);
                } else {
                    ConscriptFormation.clear(mob);
                }
            }
        }
        ConscriptionManager.sendState(player, false);
    }
}
