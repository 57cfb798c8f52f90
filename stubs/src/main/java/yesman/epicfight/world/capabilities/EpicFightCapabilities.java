/*
 * Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities, not the real class: only what the mod calls, with plain bodies.
 */
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.entity.living.LivingEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Plain data: a weapon category per item (set by the host, else by its class), one patch per living entity, and the strafing of mobs in a fight. */
public class EpicFightCapabilities {
    private static final Map<Item, CapabilityItem> ITEMS = new WeakHashMap<>();
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();
    /** Strafing time the combat AI gives a fighting mob when its last strafe ran out. */
    public static final int WANDER_TICKS = 40;

    /** Host: gives an item its weapon category. */
    public static synchronized void setWeaponCategory(Item item, WeaponCategory category) {
        ITEMS.put(item, new CapabilityItem(category));
    }

    /**
     * Null for an item without Epic Fight data. An item the host gave no category takes Epic Fight's default by
     * its class, as for items no data pack names: swords SWORD, bows and crossbows RANGED.
     */
    public static synchronized CapabilityItem getItemStackCapability(ItemStack stack) {
        Item item = stack.m_41720_();
        CapabilityItem cap = ITEMS.get(item);
        if (cap != null) return cap;
        if (item instanceof SwordItem) return new CapabilityItem(CapabilityItem.WeaponCategories.SWORD);
        if (item instanceof ProjectileWeaponItem) return new CapabilityItem(CapabilityItem.WeaponCategories.RANGED);
        return null;
    }

    /**
     * Epic Fight's mob combat AI, on the Forge bus while it is loaded: a mob with a target strafes, given
     * WANDER_TICKS when its strafing time ran out and counting down while the target lasts. When the target goes
     * the count stays where it stood, the leftover the real mod can leave.
     */
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_ || mob.m_5448_() == null) return;
        LivingEntityPatch<?> patch = getEntityPatch(mob, LivingEntityPatch.class);
        patch.setStrafingTime(patch.getStrafingTime() > 0 ? patch.getStrafingTime() - 1 : WANDER_TICKS);
    }

    /** The entity's patch, made on first request for a living entity; null if it is none or not of that class. */
    public static synchronized <T extends LivingEntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity)) return null;
        LivingEntityPatch<?> patch = PATCHES.computeIfAbsent(entity, e -> new LivingEntityPatch<LivingEntity>() {});
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
