/*
 * Carries a hire request: a ConscriptUnit ordinal and an offer of item ids with counts. Decoding
 * caps the number of entries and clamps each count, adding up repeated ids. The handler checks the
 * unit index and resolves ids to registered items. Unknown ids and the item compared against
 * Items.f_41852_ are dropped, and the rest goes to ConscriptionManager.handleHire, which holds all
 * the hire rules.
 */
package velvetro.tkvm_enemies.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/** C-&gt;S: hire one recruitable unit type with the offered items. */
public record HireConscriptPacket(int unitId, Map<ResourceLocation, Integer> offer) {

    /** Upper bound on the decoded offer - stops a forged packet ballooning the parse work. */
    private static final int MAX_ENTRIES = 64;
    /** Per-entry cap on the offered count. */
    private static final int MAX_COUNT = 100_000;

    /**
     * The layout is unitId, then the entry count, then each id followed by its count, in the map's
     * order.
     */
    public static void encode(HireConscriptPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.unitId);
        buf.m_130130_(msg.offer.size());
        for (Map.Entry<ResourceLocation, Integer> entry : msg.offer.entrySet()) {
            buf.m_130085_(entry.getKey());
            buf.m_130130_(entry.getValue());
        }
    }

    public static HireConscriptPacket decode(FriendlyByteBuf buf) {
        int unitId = buf.m_130242_();
        int size = Math.min(buf.m_130242_(), MAX_ENTRIES);
        // A LinkedHashMap keeps the offer in the order it was received, and handle's item map does
        // the same.
        Map<ResourceLocation, Integer> offer = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            // Clamp each count so an absurd stack cannot reach the hire math.
            ResourceLocation id = buf.m_130281_();
            // Clamped to 0..100000, so -5 becomes 0 and 250000 becomes 100000. With at most 64
            // entries, any merged total stays at or below 6,400,000, well inside int range.
            int count = Math.max(0, Math.min(buf.m_130242_(), MAX_COUNT));
            // If the same id is sent twice, its counts are added together instead of the later one
            // replacing the earlier.
            offer.merge(id, count, Integer::sum);
        }
        return new HireConscriptPacket(unitId, offer);
    }

    public static void handle(HireConscriptPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ConscriptUnit[] units = ConscriptUnit.values();
        // An out-of-range unitId is dropped before any item lookup, so units[msg.unitId] below can
        // always be indexed.
        if (player == null || msg.unitId < 0 || msg.unitId >= units.length) return;

        // Resolve ids back to items, dropping unknown ones, then hand the offer to the manager.
        Map<Item, Integer> offer = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Integer> entry : msg.offer.entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(entry.getKey());
            if (item != null && item != Items.f_41852_) {
                // Different ids that resolve to the same Item are added together here as well, so
                // the manager sees one total per item.
                offer.merge(item, entry.getValue(), Integer::sum);
            }
        }
        ConscriptionManager.handleHire(player, units[msg.unitId], offer);
    }
}
