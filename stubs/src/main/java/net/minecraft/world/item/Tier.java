/*
 * Stand-in for Minecraft's net.minecraft.world.item.Tier, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getAttackDamageBonus */
    float m_6631_();
}
