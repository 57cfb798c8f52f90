/*
 * Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    public ItemStack m_32055_() {
        return item;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Minecraft also restores age, health and pickup delay, and discards the entity if the
        // stack is empty.
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
