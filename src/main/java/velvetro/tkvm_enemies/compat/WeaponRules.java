/*
 * Handles weapon checks for conscripts. It reads once, at class load, whether Epic Fight is
 * loaded, and only then passes work to EpicFightWeapons.
 */
package velvetro.tkvm_enemies.compat;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Which weapons a conscript is allowed to take into his hands.
 *
 * With Epic Fight, only items sharing a weapon category with his base kit fit. Without it, any
 * non-empty stack fits.
 */
public final class WeaponRules {
    private static final boolean EPIC_FIGHT = ModList.get().isLoaded("epicfight");

    private WeaponRules() {
    }

    public static boolean fitsKit(ItemStack stack, List<ItemStack> kit) {
        // Empty stacks never fit. Without Epic Fight the kit is ignored and every other stack
        // fits.
        if (stack.m_41619_()) {
            return false;
        }
        if (!EPIC_FIGHT) {
            return true;
        }
        return EpicFightWeapons.sharesCategory(stack, kit);
    }

    /**
     * A readable name for each weapon category the kit carries, in kit order. Empty outside
     * Epic Fight.
     */
    public static List<String> categoryNames(List<ItemStack> kit) {
        return EPIC_FIGHT ? EpicFightWeapons.categoryNames(kit) : List.of();
    }
}
