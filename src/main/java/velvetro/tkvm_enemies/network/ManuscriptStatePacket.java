/*
 * Carries a full snapshot of a player's conscription state from the server to the client in one
 * message. encode writes every component to the buffer in a fixed order, and decode reads them
 * back in exactly that order. decode rebuilds the PriceTable from its base prices and rates, and
 * the Currency from a list of item ids with values. Arrays go out with a length first, either
 * through the buffer's own array writers or as a count followed by per-element writes. handle then
 * hands the decoded record to ClientPacketHandlers on the client only.
 */
package velvetro.tkvm_enemies.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_enemies.client.ClientPacketHandlers;
import velvetro.tkvm_enemies.conscription.Currency;
import velvetro.tkvm_enemies.conscription.PriceTable;

/**
 * Array components are stored as given, and the record's generated equals and hashCode compare
 * them by reference, not by contents.
 */
public record ManuscriptStatePacket(int agathaRep, int masonRep, int retinue, int retinueFaction,
                                    int maxRetinue, int[] typeCounts, int[] typeCaps, int[] tributePools,
                                    int[] assistPools, float[] healingPools, long[] restitutionCooldowns,
                                    long restitutionBan, int enemyMask, int allyMask, boolean nametags, boolean monasteryKnown,
                                    int monasteryX, int monasteryZ, int levyCharges, int levyMax,
                                    long levyTicksToNext, long levyInterval, PriceTable prices, Currency currency,
                                    int[] soldierIds, int[] soldierUnits, int[] soldierOrders,
                                    int[] soldierSlots, int[] soldierPosts, int[] stashedIds, int[] stashedUnits,
                                    float[] stashedHealth, byte[] stashedQueued, int stashMode,
                                    float formationHeading, int formationMode, double anchorX, double anchorZ,
                                    boolean hasFlag, double flagX, double flagZ,
                                    boolean toFlag, int discipline, boolean open, boolean wheel) {

    /**
     * The write order here is the wire format: each step must mirror the matching read in decode.
     * A field added, removed or moved in one method must change in the other at the same position,
     * or every later field is read from the wrong bytes.
     */
    public static void encode(ManuscriptStatePacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.agathaRep);
        buf.m_130130_(m.masonRep);
        buf.m_130130_(m.retinue);
        buf.m_130130_(m.retinueFaction);
        buf.m_130130_(m.maxRetinue);
        buf.m_130089_(m.typeCounts);
        buf.m_130089_(m.typeCaps);
        buf.m_130089_(m.tributePools);
        buf.m_130089_(m.assistPools);
        // Floats have no array writer here, so the length goes first and decode uses it to size
        // the healing array before reading that many floats.
        buf.m_130130_(m.healingPools.length);
        for (float hp : m.healingPools) buf.writeFloat(hp);
        buf.m_130091_(m.restitutionCooldowns);
        buf.m_130103_(m.restitutionBan);
        buf.m_130130_(m.enemyMask);
        buf.m_130130_(m.allyMask);
        buf.writeBoolean(m.nametags);
        buf.writeBoolean(m.monasteryKnown);
        buf.writeInt(m.monasteryX);
        buf.writeInt(m.monasteryZ);
        buf.m_130130_(m.levyCharges);
        buf.m_130130_(m.levyMax);
        buf.m_130103_(m.levyTicksToNext);
        buf.m_130103_(m.levyInterval);
        // PriceTable is split into its base-price array and a counted list of double rates, and
        // decode rebuilds it with new PriceTable(basePrices, rates).
        buf.m_130089_(m.prices.basePrices());
        buf.m_130130_(m.prices.rates().length);
        for (double r : m.prices.rates()) buf.writeDouble(r);
        List<Currency.Coin> coins = m.currency.coins();
        buf.m_130130_(coins.size());
        for (Currency.Coin c : coins) {
            // An item with no registry key would leave no id to write, so it is sent as
            // minecraft:air. Its value is still written, so every entry has both parts and the
            // reader stays aligned.
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(c.item());
            buf.m_130085_(id == null ? new ResourceLocation("minecraft", "air") : id);
            buf.m_130130_(c.value());
        }
        buf.m_130089_(m.soldierIds);
        buf.m_130089_(m.soldierUnits);
        buf.m_130089_(m.soldierOrders);
        // soldierSlots and soldierPosts are written as a count followed by fixed-width ints, and
        // decode caps each count at 1024 when reading them back.
        buf.m_130130_(m.soldierSlots.length);
        for (int s : m.soldierSlots) buf.writeInt(s);
        buf.m_130130_(m.soldierPosts.length);
        for (int p : m.soldierPosts) buf.writeInt(p);
        buf.m_130089_(m.stashedIds);
        buf.m_130089_(m.stashedUnits);
        buf.m_130130_(m.stashedHealth.length);
        for (float h : m.stashedHealth) buf.writeFloat(h);
        buf.m_130087_(m.stashedQueued);
        buf.m_130130_(m.stashMode);
        buf.writeFloat(m.formationHeading);
        buf.m_130130_(m.formationMode);
        buf.writeDouble(m.anchorX);
        buf.writeDouble(m.anchorZ);
        // flagX and flagZ are written whether or not hasFlag is set, so the byte layout never
        // depends on a flag value.
        buf.writeBoolean(m.hasFlag);
        buf.writeDouble(m.flagX);
        buf.writeDouble(m.flagZ);
        buf.writeBoolean(m.toFlag);
        buf.m_130130_(m.discipline);
        buf.writeBoolean(m.open);
        buf.writeBoolean(m.wheel);
    }

    /**
     * Reads each field in the order encode wrote it; locals are collected first because the record
     * constructor needs all of them at once.
     */
    public static ManuscriptStatePacket decode(FriendlyByteBuf buf) {
        int agatha = buf.m_130242_();
        int mason = buf.m_130242_();
        int retinue = buf.m_130242_();
        int retinueFaction = buf.m_130242_();
        int maxRetinue = buf.m_130242_();
        int[] typeCounts = buf.m_130100_();
        int[] typeCaps = buf.m_130100_();
        int[] tributePools = buf.m_130100_();
        int[] assistPools = buf.m_130100_();
        int hpLen = buf.m_130242_();
        float[] healing = new float[hpLen];
        for (int i = 0; i < hpLen; i++) healing[i] = buf.readFloat();
        long[] cooldowns = buf.m_178381_();
        long ban = buf.m_130258_();
        int enemyMask = buf.m_130242_();
        int allyMask = buf.m_130242_();
        boolean nametags = buf.readBoolean();
        boolean monasteryKnown = buf.readBoolean();
        int monasteryX = buf.readInt();
        int monasteryZ = buf.readInt();
        int levyCharges = buf.m_130242_();
        int levyMax = buf.m_130242_();
        long levyTicksToNext = buf.m_130258_();
        long levyInterval = buf.m_130258_();
        int[] basePrices = buf.m_130100_();
        double[] rates = new double[buf.m_130242_()];
        for (int i = 0; i < rates.length; i++) rates[i] = buf.readDouble();
        // Each coin entry is an id followed by a value. The value is read even when the item is
        // rejected, so the next entry starts at the right byte. Coins whose lookup gives null or
        // Items.f_41852_ are left out, so the decoded Currency can hold fewer coins than
        // coinCount.
        int coinCount = buf.m_130242_();
        List<Currency.Coin> coins = new ArrayList<>(coinCount);
        for (int i = 0; i < coinCount; i++) {
            Item item = ForgeRegistries.ITEMS.getValue(buf.m_130281_());
            int value = buf.m_130242_();
            if (item != null && item != Items.f_41852_) coins.add(new Currency.Coin(item, value));
        }
        int[] soldierIds = buf.m_130100_();
        int[] soldierUnits = buf.m_130100_();
        int[] soldierOrders = buf.m_130100_();
        // The count is capped at 1024 before allocation: a count of 5000 gives Math.min(5000,
        // 1024) = 1024, so a 1024-int array is made and only 1024 ints are read.
        int slotLen = Math.min(buf.m_130242_(), 1024);
        int[] soldierSlots = new int[slotLen];
        for (int i = 0; i < slotLen; i++) soldierSlots[i] = buf.readInt();
        int postLen = Math.min(buf.m_130242_(), 1024);
        int[] soldierPosts = new int[postLen];
        for (int i = 0; i < postLen; i++) soldierPosts[i] = buf.readInt();
        int[] stashedIds = buf.m_130100_();
        int[] stashedUnits = buf.m_130100_();
        int stashedHealthLen = Math.min(buf.m_130242_(), 1024);
        float[] stashedHealth = new float[stashedHealthLen];
        for (int i = 0; i < stashedHealthLen; i++) stashedHealth[i] = buf.readFloat();
        byte[] stashedQueued = buf.m_130101_(1024);
        int stashMode = buf.m_130242_();
        float formationHeading = buf.readFloat();
        int formationMode = buf.m_130242_();
        double anchorX = buf.readDouble();
        double anchorZ = buf.readDouble();
        boolean hasFlag = buf.readBoolean();
        double flagX = buf.readDouble();
        double flagZ = buf.readDouble();
        boolean toFlag = buf.readBoolean();
        int discipline = buf.m_130242_();
        boolean open = buf.readBoolean();
        boolean wheel = buf.readBoolean();
        // Arguments must follow the record's component order exactly; PriceTable and Currency are
        // built here from the parts read above.
        return new ManuscriptStatePacket(agatha, mason, retinue, retinueFaction, maxRetinue, typeCounts, typeCaps,
                tributePools, assistPools, healing, cooldowns, ban, enemyMask, allyMask, nametags, monasteryKnown,
                monasteryX, monasteryZ, levyCharges,
                levyMax, levyTicksToNext, levyInterval, new PriceTable(basePrices, rates), new Currency(coins),
                soldierIds, soldierUnits, soldierOrders, soldierSlots, soldierPosts, stashedIds, stashedUnits,
                stashedHealth, stashedQueued, stashMode,
                formationHeading, formationMode, anchorX, anchorZ, hasFlag, flagX, flagZ, toFlag, discipline, open, wheel);
    }

    /**
     * ctx is not used. The double lambda passed to DistExecutor.unsafeRunWhenOn means the
     * ClientPacketHandlers call is only built and run on the client distribution, so a dedicated
     * server never touches that client class.
     */
    public static void handle(ManuscriptStatePacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleManuscriptState(m));
    }
}
