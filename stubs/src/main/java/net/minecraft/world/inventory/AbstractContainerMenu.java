/*
 * Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, not the real class: only what the mod calls, with plain bodies.
 * Clicks handle PICKUP (left and right button, and outside the window) and QUICK_MOVE; other click types do nothing.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slot id of a click outside the window */
    public static final int f_150395_ = -999;

    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        lastData.add(0);
        return dataSlot;
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    /** setData: the client side receiving a data slot value. */
    public void m_7511_(int id, int value) {
        dataSlots.get(id).m_6422_(value);
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** canTakeItemForPickAll */
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return true;
    }

    /** canDragTo */
    public boolean m_5622_(Slot slot) {
        return true;
    }

    /** removed: the carried stack goes back to the player, or is dropped. */
    public void m_6877_(Player player) {
        // Minecraft does this only for a server player, and drops the stack outright when that
        // player is dead or disconnected; here any player gets it, with the inventory tried first.
        if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) {
            player.m_36176_(carried, false);
        }
        carried = ItemStack.f_41583_;
    }

    /** setSynchronizer */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // Minecraft sends every slot, the carried stack and every data value in full at this
        // point; here broadcastChanges is called, so only values that differ from the empty stacks
        // and zeros recorded by addSlot and addDataSlot reach the client.
        m_38946_();
    }

    /** broadcastChanges: reports changed slots, carried stack and data to the synchronizer. */
    public void m_38946_() {
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!same(lastSlots.get(i), now)) {
                lastSlots.set(i, now.m_41777_());
                synchronizer.m_142074_(this, i, now.m_41777_());
            }
        }
        if (!same(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            synchronizer.m_142145_(this, carried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).m_6501_();
            if (value != lastData.get(i)) {
                lastData.set(i, value);
                synchronizer.m_142153_(this, i, value);
            }
        }
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.m_150942_(a, b) && a.m_41613_() == b.m_41613_();
    }

    /** clicked */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= f_38839_.size()) {
                return;
            }
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
        } else if (type == ClickType.PICKUP && (button == 0 || button == 1)) {
            if (slotId == f_150395_) {
                if (!carried.m_41619_()) {
                    player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                    if (button == 0) {
                        carried = ItemStack.f_41583_;
                    }
                }
            } else if (slotId >= 0 && slotId < f_38839_.size()) {
                pickup(f_38839_.get(slotId), button, player);
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.m_6201_(n);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_());
                if (n > 0) {
                    carried.m_41769_(slot.m_6201_(n).m_41613_());
                    // onTake gets the whole carried stack here, whereas Minecraft passes only the
                    // stack just taken from the slot.
                    slot.m_142406_(player, carried);
                }
            }
        }
        slot.m_6654_();
    }

    /** moveItemStackTo: merges into matching stacks first, then fills empty slots; true if anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack target = slot.m_7993_();
                if (pass == 0 && !target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int n = Math.min(stack.m_41613_(), slot.m_5866_(target) - target.m_41613_());
                    if (n > 0) {
                        stack.m_41774_(n);
                        target.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && target.m_41619_() && slot.m_5857_(stack)) {
                    // Minecraft stops after the first empty slot it fills in this pass; here the
                    // loop goes on into further empty slots while items remain.
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
