/*
 * Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, not the real class: only what the mod calls, with plain bodies.
 * Draws the menu's slot items, tracks the hovered slot and sends slot clicks through the game mode.
 */
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    @Nullable
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;

    /** getMenu */
    public T m_6262_() {
        return f_97732_;
    }

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        // Fixed text, and the inventory argument goes unused; the real screen takes this label
        // from the inventory's display name.
        this.f_169604_ = Component.m_237113_("Inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            // Item only: the real screen also draws stack counts, durability bars and a
            // hovered-slot highlight.
            graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (isHovering(slot, mouseX, mouseY)) {
                f_97734_ = slot;
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) {
            graphics.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        }
        graphics.m_280168_().m_85849_();
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            graphics.m_280666_(f_96547_, m_280553_(f_97734_.m_7993_()), mouseX, mouseY);
        }
    }

    protected List<Component> m_280553_(ItemStack stack) {
        // Only the item's name; the real screen lists its full tooltip.
        return List.of(stack.m_41786_());
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                m_6597_(slot, slot.f_40219_, button, Screen.m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        // Clicks off the slots do nothing here; the real screen can drop the carried stack, and it
        // also supports drag-splitting.
        return false;
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
