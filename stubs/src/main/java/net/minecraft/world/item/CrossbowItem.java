/*
 * Stand-in for Minecraft's net.minecraft.world.item.CrossbowItem, not the real class: only what the mod calls, with plain bodies.
 * The charged state lives in the stack's tag under "Charged", as in the real game.
 */
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** isCharged */
    public static boolean m_40932_(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128471_("Charged");
    }

    /** setCharged */
    public static void m_40884_(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_("Charged", charged);
    }

    /** getChargeDuration: 25 ticks without Quick Charge. */
    public static int m_40939_(ItemStack stack) {
        return 25;
    }

    /** Released after a full charge, the crossbow is loaded (ammunition is not modelled). */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (m_8105_(stack) - timeLeft >= m_40939_(stack)) {
            m_40884_(stack, true);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return m_40939_(stack) + 3;
    }
}
