/*
 * Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities, not the real class: only what the mod calls, with plain bodies.
 */
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Plain data: a weapon category per item (set by the host) and one patch per living entity. */
public class EpicFightCapabilities {
    private static final Map<Item, CapabilityItem> ITEMS = new WeakHashMap<>();
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();

    /** Host: gives an item its weapon category. */
    public static synchronized void setWeaponCategory(Item item, WeaponCategory category) {
        ITEMS.put(item, new CapabilityItem(category));
    }

    /** Null for an item without Epic Fight data. */
    public static synchronized CapabilityItem getItemStackCapability(ItemStack stack) {
        return ITEMS.get(stack.m_41720_());
    }

    /** The entity's patch, made on first request for a living entity; null if it is none or not of that class. */
    public static synchronized <T extends LivingEntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity)) return null;
        LivingEntityPatch<?> patch = PATCHES.computeIfAbsent(entity, e -> new LivingEntityPatch<LivingEntity>() {});
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
