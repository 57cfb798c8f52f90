/*
 * Container menu that shows a conscript's six equipment slots beside the player's inventory and
 * routes every change to that equipment through place and take, which call ConscriptGear on the
 * server and predict its result on the client. On the server the gear container is a read-only
 * live view of the mob, and the given-gear bitmask is recomputed from the mob each time it is
 * read; on the client both are plain local copies that the menu's slot and data synchronisation
 * keeps in step. Clicks, shift-clicks, double-click gathering and drag-splitting are all
 * overridden so that no vanilla path writes into the doll directly.
 */
package velvetro.tkvm_enemies.menu;

import com.mojang.datafixers.util.Pair;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraftforge.common.ToolActions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptGear;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.init.ModMenus;

/**
 * The gear menu of a conscript: the six {@link ConscriptGear} slots as a paper
 * doll plus the player's own inventory. Only gear the player gave can be taken
 * back out of the doll.
 */
public class ConscriptGearMenu extends AbstractContainerMenu {
    /** Gear slot count (the ConscriptGear.SLOTS) */
    public static final int GEAR_SLOTS = ConscriptGear.SLOTS.length;
    /** Distance within which the menu may be opened */
    public static final double OPEN_RANGE = 8.0;
    /** Distance up to which an open menu stays valid */
    private static final double KEEP_RANGE = 16.0;

    /**
     * Menu slot indices: the six GearSlots come first, then 27 main inventory slots, then 9 hotbar
     * slots, giving INV_START 6, HOTBAR_START 33 and INV_END 42; these match the constructor only
     * while ConscriptGear.SLOTS has exactly six entries.
     */
    private static final int INV_START = GEAR_SLOTS;
    private static final int HOTBAR_START = INV_START + 27;
    private static final int INV_END = HOTBAR_START + 9;

    private static final ResourceLocation EMPTY_SWORD =
            new ResourceLocation("item/empty_slot_sword");
    /**
     * Background silhouettes indexed by gear slot, so the order must follow the gear slot order;
     * index 4 is the sword, matching the main hand slot added at gear index 4.
     */
    private static final ResourceLocation[] EMPTY_ICONS = {
            InventoryMenu.f_39693_,
            InventoryMenu.f_39694_,
            InventoryMenu.f_39695_,
            InventoryMenu.f_39696_,
            EMPTY_SWORD,
            InventoryMenu.f_39697_
    };

    /**
     * Null on the client when the entity id from the buffer did not resolve to a Mob; fits then
     * always fails and stillValid falls back on the side flag.
     */
    private final @Nullable Mob mob;
    /**
     * True only for the server constructor; decides between calling ConscriptGear and predicting
     * locally.
     */
    private final boolean server;
    private final Container gear;
    /**
     * Bit i set means gear slot i holds an item the player gave; a mask of 33 (binary 100001)
     * marks slots 0 and 5.
     */
    private final DataSlot givenMask;

    /** Client side, reading the mob's entity id from the buffer */
    public ConscriptGearMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, lookup(playerInventory, extraData.m_130242_()), false);
    }

    /** Server side */
    public ConscriptGearMenu(int containerId, Inventory playerInventory, Mob mob) {
        this(containerId, playerInventory, mob, true);
    }

    private ConscriptGearMenu(int containerId, Inventory playerInventory, @Nullable Mob mob, boolean server) {
        super(ModMenus.CONSCRIPT_GEAR.get(), containerId);
        this.mob = mob;
        this.server = server;

        gear = (server && mob != null) ? new MobGearContainer(mob) : new SimpleContainer(GEAR_SLOTS);
        // On the server the value is read straight from the mob and writes are ignored, so the
        // registered slot reports the mob's real state to the client's standalone slot.
        givenMask = (server && mob != null) ? new DataSlot() {
            @Override
            public int m_6501_() {
                return ConscriptGear.givenMask(mob);
            }

            @Override
            public void m_6422_(int value) {
            }
        } : DataSlot.m_39401_();
        m_38895_(givenMask);

        // Paper doll: the four armor slots in a column on the left, main hand
        // and offhand to the right of them.
        for (int i = 0; i < 4; i++) {
            // Gear indices 0 to 3 stack at x 8 from y 18 down to y 72 in 18-pixel steps.
            m_38897_(new GearSlot(gear, i, 8, 18 + i * 18));
        }
        m_38897_(new GearSlot(gear, 4, 82, 54));
        m_38897_(new GearSlot(gear, 5, 82, 72));

        // The default player inventory sits below
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the three main rows; indices 0 to 8, the
                // hotbar, sit lower at y 160.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 102 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 160));
        }
    }

    private static @Nullable Mob lookup(Inventory playerInventory, int id) {
        // Looks the id up in the player's current level; a missing entity or one that is not a Mob
        // yields null.
        Entity entity = playerInventory.f_35978_.m_9236_().m_6815_(id);
        return entity instanceof Mob found ? found : null;
    }

    public @Nullable Mob mob() {
        return mob;
    }

    /** Is this gear slot displaying an item the player placed on the body? */
    public boolean isGiven(int gearIndex) {
        // Reads the synced mask, so on the client it reflects the server's last report plus any
        // local prediction.
        return (givenMask.m_6501_() & (1 << gearIndex)) != 0;
    }

    /** Does this stack belong in this gear slot? */
    public boolean fits(int gearIndex, ItemStack stack) {
        return mob != null && ConscriptGear.fits(mob, ConscriptGear.SLOTS[gearIndex], stack);
    }

    /** Put a stack on the body, returning the gear it displaced */
    private ItemStack place(int gearIndex, ItemStack stack) {
        if (server && mob != null) {
            return ConscriptGear.place(mob, ConscriptGear.SLOTS[gearIndex], stack);
        }
        // Client side: predict the server's result locally
        ItemStack previous = isGiven(gearIndex) ? gear.m_8020_(gearIndex) : ItemStack.f_41583_;
        gear.m_6836_(gearIndex, stack);
        givenMask.m_6422_(givenMask.m_6501_() | (1 << gearIndex));
        return previous;
    }

    /** Take back the gear the player gave */
    private ItemStack take(int gearIndex) {
        if (server && mob != null) {
            return ConscriptGear.takeGiven(mob, ConscriptGear.SLOTS[gearIndex]);
        }
        // Local prediction of takeGiven: empties the slot and clears its bit.
        ItemStack stack = gear.m_8020_(gearIndex);
        gear.m_6836_(gearIndex, ItemStack.f_41583_);
        givenMask.m_6422_(givenMask.m_6501_() & ~(1 << gearIndex));
        return stack;
    }

    // Gear slots are handled here instead of by vanilla's click logic, so every
    // change to the body goes through place/take.

    @Override
    public void m_150399_(int slot, int dragType, @NotNull ClickType type, @NotNull Player player) {
        // Gear slot clicks never reach the vanilla handler; click types other than a left or right
        // pickup or a shift-click, such as number-key swaps or throws, are swallowed by the return
        // below.
        if (slot >= 0 && slot < GEAR_SLOTS) {
            if (type == ClickType.PICKUP && (dragType == 0 || dragType == 1)) {
                clickGear(slot, player);
            } else if (type == ClickType.QUICK_MOVE) {
                quickMoveGear(slot);
            }
            return;
        }
        super.m_150399_(slot, dragType, type, player);
    }

    private void clickGear(int gearIndex, Player player) {
        // The live cursor stack; splitting from it below shrinks it in place.
        ItemStack carried = m_142621_();
        ItemStack current = gear.m_8020_(gearIndex);
        boolean given = isGiven(gearIndex);

        // Empty cursor: pick up gear the player gave
        if (carried.m_41619_()) {
            if (given && !current.m_41619_()) {
                m_142503_(take(gearIndex));
            }
            return;
        }
        // Items that do not belong in this slot leave the cursor untouched.
        if (!fits(gearIndex, carried)) {
            return;
        }
        // Putting: one item at a time; swapping with given gear only while
        // carrying a single item
        if (given && !current.m_41619_() && carried.m_41613_() > 1) {
            return;
        }
        // Only one item leaves the cursor; carrying a stack of 3 onto an empty slot leaves 2 on
        // the cursor and nothing displaced.
        ItemStack previous = place(gearIndex, carried.m_41620_(1));
        if (previous.m_41619_()) {
            return;
        }
        // When the single carried item went onto the body, the displaced gear takes its place on
        // the cursor; otherwise it goes into the inventory, or is dropped if there is no room.
        if (carried.m_41619_()) {
            m_142503_(previous);
        } else if (!player.m_150109_().m_36054_(previous)) {
            player.m_36176_(previous, false);
        }
    }

    private void quickMoveGear(int gearIndex) {
        // Only given, non-empty gear can be shift-clicked out.
        if (!isGiven(gearIndex) || gear.m_8020_(gearIndex).m_41619_()) {
            return;
        }
        ItemStack stack = take(gearIndex);
        // A true last flag fills the range from its end, so the hotbar is tried before the main
        // rows; the stack shrinks by whatever fit.
        m_38903_(stack, INV_START, INV_END, true);
        // The inventory was full, and the rest goes back on the body
        if (!stack.m_41619_()) {
            place(gearIndex, stack);
        }
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        // Gear slots are handled in the click override and out-of-range indices are rejected;
        // every empty return also ends vanilla's repeated shift-click loop after one pass.
        if (index < INV_START || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot source = f_38839_.get(index);
        ItemStack stack = source.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int target = targetFor(stack);
        if (target >= 0) {
            // Whatever the placed item displaced goes back to the inventory,
            // or is dropped when it does not fit
            ItemStack previous = place(target, stack.m_41620_(1));
            source.m_6654_();
            if (!previous.m_41619_()) {
                m_38903_(previous, INV_START, INV_END, true);
                if (!previous.m_41619_()) {
                    player.m_36176_(previous, false);
                }
            }
            return ItemStack.f_41583_;
        }
        // Items with no gear target move between the main rows and the hotbar, always out of the
        // area they are in.
        if (index < HOTBAR_START) {
            m_38903_(stack, HOTBAR_START, INV_END, false);
        } else {
            m_38903_(stack, INV_START, HOTBAR_START, false);
        }
        // The source is marked changed because the merge or split shrank its stack directly.
        source.m_6654_();
        return ItemStack.f_41583_;
    }

    /** The gear slot a shift-clicked stack wants, or -1 */
    private int targetFor(ItemStack stack) {
        EquipmentSlot natural = Mob.m_147233_(stack);
        // An armor piece whose gear slot rejects it gets -1 at once, without trying the hands.
        if (natural.m_20743_() == EquipmentSlot.Type.ARMOR) {
            int i = ConscriptGear.index(natural);
            return fits(i, stack) ? i : -1;
        }
        // Shields go to the offhand
        int off = ConscriptGear.index(EquipmentSlot.OFFHAND);
        if (stack.canPerformAction(ToolActions.SHIELD_BLOCK)) {
            return fits(off, stack) ? off : -1;
        }
        // Ranged weapons and items with attack damage go to the main hand
        boolean weaponLike = stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
        // Attack damage is found through the main-hand attribute modifiers, so an item that adds
        // attack damage in the main hand qualifies while one with no such modifier does not.
        int main = ConscriptGear.index(EquipmentSlot.MAINHAND);
        return weaponLike && fits(main, stack) ? main : -1;
    }

    @Override
    public boolean m_5882_(@NotNull ItemStack stack, @NotNull Slot slot) {
        // The double-click gather must not scoop gear out of the doll
        return !(slot instanceof GearSlot) && super.m_5882_(stack, slot);
    }

    @Override
    public boolean m_5622_(@NotNull Slot slot) {
        // Drag-splitting never spreads into the doll
        return !(slot instanceof GearSlot) && super.m_5622_(slot);
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Without a resolved mob the client keeps the menu open and the server closes it.
        if (mob == null) {
            return !server;
        }
        // Ownership is checked only on the server; the squared distance is compared with 256, so a
        // player 17 blocks away loses the menu while one 12 blocks away keeps it.
        return mob.m_6084_() && !mob.m_213877_()
                && (!server || ConscriptionManager.isOwnedBy(mob, player))
                && player.m_20280_(mob) <= KEEP_RANGE * KEEP_RANGE;
    }

    /** A doll slot: one item at a time, only changed through the menu's own clicks */
    public static class GearSlot extends Slot {
        /**
         * The gear index doubles as the container slot, so one number addresses the container, the
         * mask bit and the icon table.
         */
        public GearSlot(Container container, int gearIndex, int x, int y) {
            super(container, gearIndex, x, y);
        }

        public int gearIndex() {
            return m_150661_();
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            // Items only enter through the menu's own click handling
            return false;
        }

        @Override
        public boolean m_8010_(@NotNull Player player) {
            // Pickup is refused so vanilla code cannot take items out; removals only go through
            // take.
            return false;
        }

        @Override
        public int m_6641_() {
            // Caps the slot at one item, matching the one-at-a-time placement.
            return 1;
        }

        @Override
        public @NotNull Pair<ResourceLocation, ResourceLocation> m_7543_() {
            // The dim silhouette each empty slot shows, the way the player's own
            // armor slots do in the vanilla inventory
            return Pair.of(InventoryMenu.f_39692_, EMPTY_ICONS[gearIndex()]);
        }
    }

    /** A live view of the mob's equipment; writes through the container are ignored */
    private record MobGearContainer(Mob mob) implements Container {
        @Override
        public int m_6643_() {
            return GEAR_SLOTS;
        }

        /**
         * Empty only when every gear slot of the mob is empty.
         */
        @Override
        public boolean m_7983_() {
            for (EquipmentSlot slot : ConscriptGear.SLOTS) {
                if (!mob.m_6844_(slot).m_41619_()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public @NotNull ItemStack m_8020_(int gearIndex) {
            // Returns the mob's own stack for the slot, so reads always show current equipment.
            return mob.m_6844_(ConscriptGear.SLOTS[gearIndex]);
        }

        @Override
        public @NotNull ItemStack m_7407_(int gearIndex, int amount) {
            // Removals, writes and clearing all do nothing, so any code that changes the body
            // through this container leaves the mob untouched.
            return ItemStack.f_41583_;
        }

        @Override
        public @NotNull ItemStack m_8016_(int gearIndex) {
            return ItemStack.f_41583_;
        }

        @Override
        public void m_6836_(int gearIndex, @NotNull ItemStack stack) {
        }

        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(@NotNull Player player) {
            // Always valid here; the menu's own check handles life, ownership and distance.
            return true;
        }

        @Override
        public void m_6211_() {
        }
    }
}
