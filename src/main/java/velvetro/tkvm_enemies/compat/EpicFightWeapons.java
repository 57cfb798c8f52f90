/*
 * Maps item stacks to Epic Fight weapon categories and compares them with a conscript's kit.
 * category discards empty stacks, stacks with no capability, a null category and the NOT_WEAPON
 * and FIST categories. sharesCategory and categoryNames both build on the set of kit categories.
 */
package velvetro.tkvm_enemies.compat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** The Epic Fight translation. Reached only through {@link WeaponRules}' loaded check. */
final class EpicFightWeapons {
    private EpicFightWeapons() {
    }

    @Nullable
    private static WeaponCategory category(ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(stack);
        if (cap == null) {
            // No capability: treated as not a weapon.
            return null;
        }
        WeaponCategory category = cap.getWeaponCategory();
        if (category == null
                || category == CapabilityItem.WeaponCategories.NOT_WEAPON
                || category == CapabilityItem.WeaponCategories.FIST) {
            return null;
        }
        return category;
    }

    private static Set<WeaponCategory> categories(List<ItemStack> kit) {
        // LinkedHashSet drops repeats and keeps first-seen order. A kit with two items of one
        // category and one of another gives two entries, in the order the items appear.
        Set<WeaponCategory> out = new LinkedHashSet<>();
        for (ItemStack weapon : kit) {
            WeaponCategory category = category(weapon);
            if (category != null) {
                out.add(category);
            }
        }
        return out;
    }

    static boolean sharesCategory(ItemStack stack, List<ItemStack> kit) {
        // A stack with no usable category never fits, even against an empty kit. An empty kit, or
        // one made only of non-weapons, fits nothing.
        WeaponCategory category = category(stack);
        if (category == null) {
            return false;
        }
        return categories(kit).contains(category);
    }

    static List<String> categoryNames(List<ItemStack> kit) {
        List<String> names = new ArrayList<>();
        for (WeaponCategory category : categories(kit)) {
            // Upper-case, underscore-separated name to sentence case.
            String raw = category.toString().toLowerCase(Locale.ROOT).replace('_', ' ');
            // The isEmpty check keeps charAt(0) from throwing on an empty name.
            names.add(raw.isEmpty() ? raw : Character.toUpperCase(raw.charAt(0)) + raw.substring(1));
        }
        return names;
    }
}
