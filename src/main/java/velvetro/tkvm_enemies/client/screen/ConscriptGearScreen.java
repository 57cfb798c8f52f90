/*
 * Draws the equipment screen for one soldier's ConscriptGearMenu. It shows a bevelled grey panel
 * and a frame around every menu slot: green if the gear slot is given, brown if it is not given
 * but m_6657_ is true, and plain otherwise. A black box shows the menu's mob, and health, armor
 * and a colour legend sit to the right. Gear-slot tooltips come from the menu's isGiven state and,
 * for the main hand, from WeaponRules through ConscriptGear.kit. The first close reopens
 * ConscriptionManuscriptScreen.soldiers().
 */
package velvetro.tkvm_enemies.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

import velvetro.tkvm_enemies.compat.WeaponRules;
import velvetro.tkvm_enemies.conscription.ConscriptGear;
import velvetro.tkvm_enemies.menu.ConscriptGearMenu;

/**
 * The equipment panel for a single soldier. Gear slots are tinted brown while they hold the
 * soldier's uniform and green while they hold gear you gave him.
 */
public class ConscriptGearScreen extends AbstractContainerScreen<ConscriptGearMenu> {
    private static final int PANEL = 0xFFC6C6C6;
    private static final int SLOT_PLAIN = 0xFF8B8B8B;
    private static final int SLOT_UNIFORM = 0xFF7A6347;
    private static final int SLOT_GIVEN = 0xFF5E7F55;
    private static final int TEXT = 0x404040;
    private static final int TEXT_FADED = 0x6B6B6B;

    /**
     * emptySlotTooltip indexes this array directly by gearIndex, so index i shows the i-th name
     * here. Any index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] SLOT_NAMES = {"Head", "Chest", "Legs", "Feet", "Main hand", "Off hand"};

    /**
     * Cleared on the first m_7379_ call, so the switch back to the soldier list happens at most
     * once per screen instance.
     */
    private boolean returnToManuscript = true;

    public ConscriptGearScreen(ConscriptGearMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 184;
        // This works out to 90, which is the y that m_280003_ uses for the f_169604_ label. That
        // puts the label 94 pixels above the bottom of the 184-tall panel.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
        // Describe an empty gear slot while nothing is carried on the cursor.
        if (f_97734_ instanceof ConscriptGearMenu.GearSlot gear
                && !gear.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            guiGraphics.m_280666_(f_96547_, emptySlotTooltip(gear.gearIndex()), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        int right = left + f_97726_;
        int bottom = top + f_97727_;

        // Four nested fills make a bevel. For a panel at left 0 and 176 wide, black spans 0..176,
        // white 1..175, dark grey 2..175 and the panel colour 2..174. That leaves a white line on
        // the top and left edges and a dark grey line on the right and bottom.
        graphics.m_280509_(left, top, right, bottom, 0xFF000000);
        graphics.m_280509_(left + 1, top + 1, right - 1, bottom - 1, 0xFFFFFFFF);
        graphics.m_280509_(left + 2, top + 2, right - 1, bottom - 1, 0xFF555555);
        graphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, PANEL);

        for (Slot slot : f_97732_.f_38839_) {
            int fill = SLOT_PLAIN;
            if (slot instanceof ConscriptGearMenu.GearSlot gear) {
                // isGiven is checked before m_6657_, so a given slot is green whatever it holds.
                // Brown needs a slot that is not given and for which m_6657_ is true; every other
                // slot, including every non-gear slot, stays plain.
                if (f_97732_.isGiven(gear.gearIndex())) {
                    fill = SLOT_GIVEN;        // green: this one is yours
                } else if (slot.m_6657_()) {
                    fill = SLOT_UNIFORM;      // brown: uniform, already wearing it
                }
            }
            // The frame starts one pixel up and left of the slot's f_40220_/f_40221_ offset, so
            // its 18-pixel square surrounds the 16-pixel item area.
            drawSlot(graphics, left + slot.f_40220_ - 1, top + slot.f_40221_ - 1, fill);
        }

        // A 52 by 72 frame with a black inner box. The mob anchor below is its horizontal centre
        // (left + 52) and 4 pixels above the inner bottom edge (top + 88).
        graphics.m_280509_(left + 26, top + 17, left + 78, top + 89, 0xFF373737);
        graphics.m_280509_(left + 27, top + 18, left + 77, top + 88, 0xFF000000);
        Mob mob = f_97732_.mob();
        if (mob != null) {
            int x = left + 52;
            int y = top + 84;
            // The last two float arguments are offsets from the mouse to the anchor; the vertical
            // one is measured from a point 50 pixels above the anchor.
            InventoryScreen.m_274545_(
                    graphics, x, y, 30, (float) x - mouseX, (float) (y - 50) - mouseY, mob);
        }
    }

    private void drawSlot(GuiGraphics graphics, int x, int y, int inner) {
        // Draws a white 18x18 base, then a dark 17x17 square over its top-left, then the inner
        // colour at 16x16 offset by one. For x = 0, column 0 is dark, columns 1..16 take the inner
        // colour and column 17 stays white.
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + 17, y + 17, 0xFF373737);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, inner);
    }

    @Override
    protected void m_280003_(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, TEXT, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, TEXT, false);

        Mob mob = f_97732_.mob();
        int statX = 104;
        int statY = 22;
        if (mob != null) {
            // Current health is rounded up and max health cut down. So 19.2 of 20.0 shows as
            // Health 20/20, and a mob on 0.4 health still shows 1.
            graphics.m_280056_(f_96547_,
                    "Health " + (int) Math.ceil(mob.m_21223_()) + "/" + (int) mob.m_21233_(),
                    statX, statY, TEXT, false);
            graphics.m_280056_(f_96547_, "Armor " + mob.m_21230_(), statX, statY + 11, TEXT, false);
        }
        // The legend rows are 11 pixels apart like the stat rows, after a larger gap, and are
        // drawn even when mob() is null.
        graphics.m_280056_(f_96547_, "Brown: uniform", statX, statY + 30, TEXT_FADED, false);
        graphics.m_280056_(f_96547_, "Green: yours", statX, statY + 41, TEXT_FADED, false);
    }

    @Override
    @NotNull
    protected List<Component> m_280553_(@NotNull ItemStack stack) {
        // Copied into an ArrayList so lines can be appended whatever kind of list super returns.
        List<Component> lines = new ArrayList<>(super.m_280553_(stack));
        if (f_97734_ instanceof ConscriptGearMenu.GearSlot gear) {
            // Slots that are not gear slots get only the base lines. Any gear slot for which
            // isGiven is false gets the uniform wording.
            if (f_97732_.isGiven(gear.gearIndex())) {
                lines.add(Component.m_237113_("Yours. Click to take it back.").m_130940_(ChatFormatting.GREEN));
            } else {
                lines.add(Component.m_237113_("Uniform: stays with the soldier.").m_130940_(ChatFormatting.GOLD));
                lines.add(Component.m_237113_("Place your own gear here to swap it in.").m_130940_(ChatFormatting.GRAY));
            }
            if (gear.gearIndex() == ConscriptGear.index(EquipmentSlot.MAINHAND)) {
                lines.addAll(weaponHint());
            }
        }
        return lines;
    }

    private List<Component> emptySlotTooltip(int gearIndex) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(SLOT_NAMES[gearIndex]).m_130940_(ChatFormatting.WHITE));
        lines.add(Component.m_237113_("Place your own gear here.").m_130940_(ChatFormatting.GRAY));
        // The main hand adds the weapon hint, which may be empty; the off hand adds the shields
        // note instead.
        if (gearIndex == ConscriptGear.index(EquipmentSlot.MAINHAND)) {
            lines.addAll(weaponHint());
        }
        if (gearIndex == ConscriptGear.index(EquipmentSlot.OFFHAND)) {
            lines.add(Component.m_237113_("Shields only.").m_130940_(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /** What this soldier fights with, so you know what to give them. Epic Fight only. */
    private List<Component> weaponHint() {
        // Returns an empty list when the menu has no mob or the kit yields no category names.
        // Without Epic Fight that always happens, because WeaponRules.categoryNames then returns
        // an empty list.
        Mob mob = f_97732_.mob();
        if (mob == null) {
            return List.of();
        }
        List<String> names = WeaponRules.categoryNames(ConscriptGear.kit(mob));
        if (names.isEmpty()) {
            return List.of();
        }
        return List.of(Component.m_237113_("Fights with: " + String.join(", ", names))
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Closing goes back to the manuscript's soldier list, once. */
    @Override
    public void m_7379_() {
        super.m_7379_();
        // The flag is cleared before switching screens, so a later m_7379_ call on this instance
        // switches nothing. When f_96541_ is null nothing is switched and the flag stays set.
        if (returnToManuscript && f_96541_ != null) {
            returnToManuscript = false;
            f_96541_.m_91152_(ConscriptionManuscriptScreen.soldiers());
        }
    }
}
