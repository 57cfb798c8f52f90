/*
 * Stand-in for Minecraft's net.minecraft.world.item.Item, not the real class: only what the mod calls, with plain bodies.
 * Forge's IForgeItem hooks the mod overrides (initializeClient, getArmorTexture) are declared here directly.
 */
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    final int maxStackSize;
    final int maxDamage;
    final Rarity rarity;
    final FoodProperties foodProperties;
    private Object renderProperties;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.foodProperties = properties.food;
        initializeClient(extensions -> renderProperties = extensions);
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** getDescriptionId: item.namespace.path from the registry name. */
    public String m_5524_() {
        return descriptionKey("item");
    }

    String descriptionKey(String kind) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return kind + "." + (key == null ? "unregistered" : key.toString().replace(':', '.'));
    }

    /** use: the base item does nothing and passes. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getUseDuration: food is eaten in 32 ticks, other items are not used over time. */
    public int m_8105_(ItemStack stack) {
        return foodProperties != null ? 32 : 0;
    }

    /** releaseUsing: called when a user stops using the item with timeLeft ticks to go. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** getDefaultAttributeModifiers, as attribute to modifier amount. */
    public Map<Attribute, Double> m_7167_(EquipmentSlot slot) {
        return Map.of();
    }

    // Forge's IForgeItem
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return false;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** durability: damageable items stack to one. */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** food */
        public Properties m_41489_(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
