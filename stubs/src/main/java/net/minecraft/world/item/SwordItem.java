/*
 * Stand-in for Minecraft's net.minecraft.world.item.SwordItem, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends TieredItem {
    private final float attackDamage;

    public SwordItem(Tier tier, int damageModifier, float attackSpeed, Properties properties) {
        super(tier, properties);
        this.attackDamage = damageModifier + tier.m_6631_();
    }

    /** The main-hand attack damage modifier (attack speed is not modelled). */
    @Override
    public Map<Attribute, Double> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? Map.of(Attributes.f_22281_, (double) attackDamage) : Map.of();
    }
}
