/*
 * Stand-in for Minecraft's net.minecraft.world.item.TieredItem, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41503_(tier.m_6609_()));
    }
}
