/*
 * Stores the bowl's contents as a list of distinct Items with counts, prices them through
 * Currency, and hands them back or spills them as stacks capped at each Item's m_41459_.
 * startBurning records who made the offering and starts a countdown. The static tick then counts
 * it down on both branches of m_5776_: one branch only shows particles, while the other clears the
 * items, reports to RestitutionManager and resets the offer fields. Every change goes through
 * sync, and the same saved tag serves both disk storage and client updates.
 */
package velvetro.tkvm_enemies.monastery;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.Currency;

/**
 * The offering bowl: up to {@link #MAX_KINDS} kinds of items, valued in
 * coins and dropped when broken. When a burning offering finishes, it is
 * reported to the {@link RestitutionManager}.
 */
public class OfferingBowlBlockEntity extends BlockEntity {
    /**
     * Limits distinct Items, not the total count, so a kind already present can always grow.
     */
    public static final int MAX_KINDS = 8;
    /** How long an offering burns for, in ticks (about three seconds). */
    public static final int BURN_TICKS = 60;

    /** One kind of item in the bowl and its count. */
    public static final class Offering {
        private final Item item;
        private int count;
        /**
         * A lazily built single-item stack, used by offeringValue to price one unit; the amount
         * lives in count.
         */
        private ItemStack display;

        Offering(Item item, int count) {
            this.item = item;
            this.count = count;
        }

        public Item item() {
            return item;
        }

        public int count() {
            return count;
        }

        public ItemStack display() {
            if (display == null) {
                display = new ItemStack(item);
            }
            return display;
        }
    }

    /**
     * Kept in insertion order, with each Item appearing at most once because add merges into an
     * existing entry.
     */
    private final List<Offering> offerings = new ArrayList<>();
    /**
     * Ticks left in the current burn; zero means not burning.
     */
    private int burnTicks;
    @Nullable
    private UUID offerer;
    /**
     * Holds a ConscriptFaction ordinal, or -1 for none. tick checks it against values() before
     * using it.
     */
    private int offerFaction = -1;
    private int offerValue;
    private boolean offerDesecrated;

    public OfferingBowlBlockEntity(BlockPos pos, BlockState state) {
        super(MonasteryRegistry.OFFERING_BOWL_BE.get(), pos, state);
    }

    public List<Offering> offerings() {
        // Returns the live list, so changes made through it bypass sync.
        return offerings;
    }

    public boolean isEmpty() {
        return offerings.isEmpty();
    }

    /** Whether the bowl's offering is currently burning. */
    public boolean isBurning() {
        return burnTicks > 0;
    }

    /** Total coin value of the bowl's contents. */
    public int offeringValue() {
        // Example: 3 items worth 5 each plus 2 worth 10 each gives 15 + 20 = 35.
        Currency currency = Currency.fromConfig();
        int total = 0;
        for (Offering offering : offerings) {
            total += currency.coinValue(offering.display()) * offering.count;
        }
        return total;
    }

    /** Adds items; false if the bowl is full and this kind is new. */
    public boolean add(Item item, int count) {
        // Items are matched by identity. The count is not capped here; returnTo and dropContents
        // split it into stacks later.
        for (Offering offering : offerings) {
            if (offering.item == item) {
                offering.count += count;
                sync();
                return true;
            }
        }
        // Reached only for a new kind.
        if (offerings.size() >= MAX_KINDS) {
            return false;
        }
        offerings.add(new Offering(item, count));
        sync();
        return true;
    }

    /** Returns every item to the given player (or drops it). */
    public void returnTo(Player player) {
        for (Offering offering : offerings) {
            int remaining = offering.count;
            while (remaining > 0) {
                // Example: a count of 100 with m_41459_ of 64 gives a stack of 64, then 36.
                int stack = Math.min(remaining, offering.item.m_41459_());
                ItemStack give = new ItemStack(offering.item, stack);
                // A stack the inventory does not accept is passed to player.m_36176_ instead.
                if (!player.m_150109_().m_36054_(give)) {
                    player.m_36176_(give, false);
                }
                remaining -= stack;
            }
        }
        offerings.clear();
        sync();
    }

    /**
     * Spills the contents at the block's centre, split into stacks as in returnTo, then empties
     * the list.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (Offering offering : offerings) {
            int remaining = offering.count;
            while (remaining > 0) {
                int stack = Math.min(remaining, offering.item.m_41459_());
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3,
                        pos.m_123343_() + 0.5, new ItemStack(offering.item, stack));
                remaining -= stack;
            }
        }
        offerings.clear();
    }

    /** Ignites the bowl's offering; it burns away over {@link #BURN_TICKS}. */
    public void startBurning(UUID player, ConscriptFaction faction, int value, boolean desecrated) {
        // These values are only read when tick finishes the burn.
        this.offerer = player;
        this.offerFaction = faction.ordinal();
        this.offerValue = value;
        this.offerDesecrated = desecrated;
        burnTicks = BURN_TICKS;
        // f_58857_ can be null before the entity is placed in a level, in which case the sound is
        // skipped.
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11699_, SoundSource.BLOCKS, 1f, 0.8f);
        }
        sync();
    }

    /** 0 at ignition, rising to 1 as the offering burns away. */
    public float burnProgress(float partialTick) {
        // Returns 0 when not burning, including after the burn ends. Example: with 30 ticks left
        // and partialTick 0.5, the result is 1 - 29.5/60 ≈ 0.51.
        if (burnTicks <= 0) {
            return 0f;
        }
        return Math.min(1f, 1f - (burnTicks - partialTick) / BURN_TICKS);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, OfferingBowlBlockEntity be) {
        if (be.burnTicks <= 0) {
            return;
        }
        // The countdown runs on both branches, and synced data keeps the two close.
        be.burnTicks--;
        if (level.m_5776_()) {
            // Particles appear only on ticks where m_188503_(2) returns 0, placed at random within
            // the bowl's middle area.
            if (level.f_46441_.m_188503_(2) == 0) {
                double ox = pos.m_123341_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
                double oz = pos.m_123343_() + 0.3 + level.f_46441_.m_188500_() * 0.4;
                level.m_7106_(ParticleTypes.f_123744_,
                        ox, pos.m_123342_() + 0.3, oz, 0, 0.02, 0);
                level.m_7106_(ParticleTypes.f_123810_,
                        ox, pos.m_123342_() + 0.4, oz, 0, 0.04, 0);
            }
            // A final burst plays on the tick the countdown reaches zero.
            if (be.burnTicks == 0) {
                for (int i = 0; i < 8; i++) {
                    level.m_7106_(ParticleTypes.f_123762_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            (level.f_46441_.m_188500_() - 0.5) * 0.05, 0.05,
                            (level.f_46441_.m_188500_() - 0.5) * 0.05);
                }
            }
            return;
        }
        // Completion runs once, on the tick burnTicks reaches zero.
        if (be.burnTicks == 0) {
            be.offerings.clear();
            level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6f, 1.2f);
            ConscriptFaction[] factions = ConscriptFaction.values();
            // Reports only with a recorded offerer, an ordinal inside the enum's range and a
            // ServerLevel.
            if (be.offerer != null && be.offerFaction >= 0 && be.offerFaction < factions.length
                    && level instanceof ServerLevel serverLevel) {
                RestitutionManager.completeOffering(serverLevel, be.offerer,
                        factions[be.offerFaction], be.offerValue, be.offerDesecrated);
            }
            // Resetting keeps a later burn from reusing this offer and keeps a saved tag from
            // reporting it again.
            be.offerer = null;
            be.offerFaction = -1;
            be.offerValue = 0;
            be.offerDesecrated = false;
            be.sync();
        }
    }

    private void sync() {
        m_6596_();
        // Marks the entity changed, then, when not m_5776_, sends a block update with the
        // unchanged state and flag 2 so clients request the packet below.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (Offering offering : offerings) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(offering.item);
            // Items with no registry key are silently left out of the save.
            if (key == null) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", key.toString());
            entry.m_128405_("count", offering.count);
            list.add(entry);
        }
        tag.m_128365_("Offerings", list);
        // Saved so that a burn in progress resumes after a reload.
        tag.m_128405_("BurnTicks", burnTicks);
        if (offerer != null) {
            tag.m_128362_("Offerer", offerer);
        }
        tag.m_128405_("OfferFaction", offerFaction);
        tag.m_128405_("OfferValue", offerValue);
        tag.m_128379_("OfferDesecrated", offerDesecrated);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // Cleared first because loading can run on an existing entity when an update arrives.
        offerings.clear();
        // 10 is the compound tag type
        ListTag list = tag.m_128437_("Offerings", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation key = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
            // Entries with an unknown id, Items.f_41852_ or a count of zero or less are dropped.
            if (item != null && item != Items.f_41852_ && entry.m_128451_("count") > 0) {
                offerings.add(new Offering(item, entry.m_128451_("count")));
            }
        }
        burnTicks = tag.m_128451_("BurnTicks");
        offerer = tag.m_128403_("Offerer") ? tag.m_128342_("Offerer") : null;
        // A missing key becomes -1, so tick will not report that offer.
        offerFaction = tag.m_128441_("OfferFaction") ? tag.m_128451_("OfferFaction") : -1;
        offerValue = tag.m_128451_("OfferValue");
        offerDesecrated = tag.m_128471_("OfferDesecrated");
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        // The update tag is the full saved data, offerer and offer fields included.
        return m_187482_();
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> m_58483_() {
        // Built from this entity, and paired with m_5995_ so that clients see the current contents
        // and burn state.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
