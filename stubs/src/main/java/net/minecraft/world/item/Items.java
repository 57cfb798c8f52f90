/*
 * Stand-in for Minecraft's net.minecraft.world.item.Items, not the real class: only what the mod calls, with plain bodies.
 * Each item is put into ForgeRegistries.ITEMS under its vanilla name when this class loads.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds each item once when the class loads and registers it under the minecraft namespace;
 * register hands back the same instance, so every field is the registered object, and BOW and
 * CROSSBOW are aliases of the bow and crossbow fields.
 */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item f_42749_ = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));
    /**
     * Each block item here wraps a null block, unlike the game, where a block item holds its
     * matching block.
     */
    public static final Item f_42153_ = register("redstone_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_41854_ = register("lapis_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_151000_ = register("copper_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_41913_ = register("iron_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_41912_ = register("gold_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_42110_ = register("emerald_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_41959_ = register("diamond_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_42791_ = register("netherite_block", new BlockItem(null, new Item.Properties()));
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties().m_41489_(new FoodProperties(5))));
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item BOW = f_42411_;
    public static final Item CROSSBOW = f_42717_;

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
