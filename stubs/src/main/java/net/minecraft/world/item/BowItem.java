/*
 * Stand-in for Minecraft's net.minecraft.world.item.BowItem, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** getPowerForTime: draw strength 0..1 after the given use ticks. */
    public static float m_40661_(int useTicks) {
        float f = useTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
