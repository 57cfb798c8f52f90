/*
 * Declares the mod's weapons, armor and manuscript item as deferred entries in one shared Forge
 * item register under the tkvm_enemies namespace. Each static field holds a RegistryObject whose
 * supplier builds its item only when Forge fires item registration, so get() on these fields is
 * valid only after that event. The weapons are iron-tier SwordItems that differ only in their
 * damage and speed numbers. The armor comes as helmets or four-piece sets built on
 * ModArmorMaterials, mostly through CustomArmorItem with two extra strings. Nothing is registered
 * until ITEMS is attached to the mod event bus.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import velvetro.tkvm_enemies.items.ConscriptionManuscriptItem;
import velvetro.tkvm_enemies.items.CustomArmorItem;

/**
 * Holds only static fields, so referencing ITEMS from mod setup loads the class and runs every
 * register call below before ITEMS reaches the event bus.
 */
public class ModItems {
   /**
    * Names given below are joined to the tkvm_enemies namespace, so "zweihander" becomes
    * tkvm_enemies:zweihander. Each name must be unique within this register, or registration
    * fails.
    */
   public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS,"tkvm_enemies");

   /**
    * SwordItem adds the tier's damage bonus to the given number, and iron adds 2. So 8 gives an
    * attack damage attribute of 10, or 11 per hit with a player's base of 1. The speed -3.2
    * against the base of 4 leaves 0.8 attacks per second, the slowest weapon here.
    */
   public static final RegistryObject<Item> ZWEIHANDER = ITEMS.register("zweihander",
           ()->new SwordItem(Tiers.IRON,8,-3.2f, new Item.Properties()));

   /**
    * Bardiche: 7 + 2 gives 9 damage, and 4 - 3.1 gives 0.9 attacks per second, one step below the
    * zweihander on both.
    */
   public static final RegistryObject<Item> BARDICHE = ITEMS.register("bardiche",
           ()->new SwordItem(Tiers.IRON,7,-3.1f, new Item.Properties()));

   /**
    * Mace: 5 + 2 gives 7 damage at 4 - 2.8 = 1.2 attacks per second.
    */
   public static final RegistryObject<Item> MACE = ITEMS.register("mace",
           ()->new SwordItem(Tiers.IRON,5,-2.8f, new Item.Properties()));

   /**
    * Norse sword: 4 + 2 gives 6 damage at 1.6 attacks per second, the same speed offset vanilla
    * swords use.
    */
   public static final RegistryObject<Item> NORSE_SWORD = ITEMS.register("norse_sword",
           ()->new SwordItem(Tiers.IRON,4,-2.4f, new Item.Properties()));

   /**
    * Dagger: 2 + 2 gives 4, or 5 per player hit, while -1.2 leaves 2.8 attacks per second, the
    * fastest weapon here.
    */
   public static final RegistryObject<Item> DAGGER = ITEMS.register("dagger",
           ()->new SwordItem(Tiers.IRON,2,-1.2f, new Item.Properties()));

   /**
    * Longsword: 5 + 2 gives 7 damage at 4 - 2.6 = 1.4 attacks per second.
    */
   public static final RegistryObject<Item> LONGSWORD = ITEMS.register("longsword",
           ()->new SwordItem(Tiers.IRON,5,-2.6f, new Item.Properties()));

   /**
    * Messer through waraxe all pass 5 and -2.5 (7 damage, 1.5 attacks per second), so only the
    * registry name separates them.
    */
   public static final RegistryObject<Item> MESSER = ITEMS.register("messer",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   public static final RegistryObject<Item> EVENINGSTAR = ITEMS.register("eveningstar",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   public static final RegistryObject<Item> CLAYMORE = ITEMS.register("claymore",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   public static final RegistryObject<Item> HALBERD = ITEMS.register("halberd",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   public static final RegistryObject<Item> MAUL = ITEMS.register("maul",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   public static final RegistryObject<Item> WARAXE = ITEMS.register("waraxe",
           ()->new SwordItem(Tiers.IRON,5,-2.5f, new Item.Properties()));

   /**
    * CustomArmorItem takes two strings after the properties. In this file a helmet passes a
    * helmet-specific first string, and all vanguard helmets share vanguard_helmet. Chestplates and
    * boots pass generic_outer, leggings pass generic_inner, and the second string names the set.
    */
   public static final RegistryObject<Item> AGATHA_VANGUARD_HELM = ITEMS.register("agatha_vanguard_helm",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.HELMET, new Item.Properties(),"vanguard_helmet","agatha_vanguard_helmet"));

   /**
    * Chestplate, leggings and boots pass the bare set name as their second string, while the
    * helmet's second string adds _helmet to it.
    */
   public static final RegistryObject<Item> AGATHA_VANGUARD_CHESTPLATE = ITEMS.register("agatha_vanguard_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","agatha_vanguard"));

   public static final RegistryObject<Item> AGATHA_VANGUARD_LEGGINGS = ITEMS.register("agatha_vanguard_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","agatha_vanguard"));

   public static final RegistryObject<Item> AGATHA_VANGUARD_BOOTS = ITEMS.register("agatha_vanguard_boots",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","agatha_vanguard"));

   /**
    * The mason vanguard set uses the same VANGUARD material as the agatha one, so the two differ
    * only in their strings.
    */
   public static final RegistryObject<Item> MASON_VANGUARD_HELM = ITEMS.register("mason_vanguard_helm",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.HELMET, new Item.Properties(),"vanguard_helmet","mason_vanguard_helmet"));

   public static final RegistryObject<Item> MASON_VANGUARD_CHESTPLATE = ITEMS.register("mason_vanguard_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","mason_vanguard"));

   public static final RegistryObject<Item> MASON_VANGUARD_LEGGINGS = ITEMS.register("mason_vanguard_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","mason_vanguard"));

   public static final RegistryObject<Item> MASON_VANGUARD_BOOTS = ITEMS.register("mason_vanguard_boots",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","mason_vanguard"));

   /**
    * Knight helmets pass the same string twice instead of sharing a common first string as the
    * vanguard helmets do.
    */
   public static final RegistryObject<Item> AGATHA_KNIGHT_HELM = ITEMS.register("agatha_knight_helm",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.HELMET, new Item.Properties(),"agatha_knight_helmet","agatha_knight_helmet"));

   public static final RegistryObject<Item> AGATHA_KNIGHT_CHESTPLATE = ITEMS.register("agatha_knight_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","agatha_knight"));

   public static final RegistryObject<Item> AGATHA_KNIGHT_LEGGINGS = ITEMS.register("agatha_knight_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","agatha_knight"));

   public static final RegistryObject<Item> AGATHA_KNIGHT_BOOTS = ITEMS.register("agatha_knight_boots",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","agatha_knight"));

   /**
    * This helmet passes elite_agatha_helmet, without "knight", for both strings, unlike the elite
    * mason knight helm, which spells out elite_mason_knight_helmet.
    */
   public static final RegistryObject<Item> ELITE_AGATHA_KNIGHT_HELM = ITEMS.register("elite_agatha_knight_helm",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.HELMET, new Item.Properties(),"elite_agatha_helmet","elite_agatha_helmet"));

   public static final RegistryObject<Item> ELITE_AGATHA_KNIGHT_CHESTPLATE = ITEMS.register("elite_agatha_knight_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","elite_agatha_knight"));

   public static final RegistryObject<Item> ELITE_AGATHA_KNIGHT_LEGGINGS = ITEMS.register("elite_agatha_knight_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","elite_agatha_knight"));

   public static final RegistryObject<Item> ELITE_AGATHA_KNIGHT_BOOTS = ITEMS.register("elite_agatha_knight_boots",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","elite_agatha_knight"));

   /**
    * Elite vanguard helmets keep the shared vanguard_helmet first string, and only the second
    * string carries the elite_ prefix.
    */
   public static final RegistryObject<Item> ELITE_AGATHA_VANGUARD_HELM = ITEMS.register("elite_agatha_vanguard_helm",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.HELMET, new Item.Properties(),"vanguard_helmet","elite_agatha_vanguard_helmet"));

   public static final RegistryObject<Item> ELITE_AGATHA_VANGUARD_CHESTPLATE = ITEMS.register("elite_agatha_vanguard_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","elite_agatha_vanguard"));

   public static final RegistryObject<Item> ELITE_AGATHA_VANGUARD_LEGGINGS = ITEMS.register("elite_agatha_vanguard_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","elite_agatha_vanguard"));

   public static final RegistryObject<Item> ELITE_AGATHA_VANGUARD_BOOTS = ITEMS.register("elite_agatha_vanguard_boots",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","elite_agatha_vanguard"));

   /**
    * Elite knight pieces reuse the KNIGHT material and the same armor types, so their arguments
    * differ from a regular knight piece only in the two strings.
    */
   public static final RegistryObject<Item> ELITE_MASON_KNIGHT_HELM = ITEMS.register("elite_mason_knight_helm",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.HELMET, new Item.Properties(),"elite_mason_knight_helmet","elite_mason_knight_helmet"));

   public static final RegistryObject<Item> ELITE_MASON_KNIGHT_CHESTPLATE = ITEMS.register("elite_mason_knight_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","elite_mason_knight"));

   public static final RegistryObject<Item> ELITE_MASON_KNIGHT_LEGGINGS = ITEMS.register("elite_mason_knight_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","elite_mason_knight"));

   public static final RegistryObject<Item> ELITE_MASON_KNIGHT_BOOTS = ITEMS.register("elite_mason_knight_boots",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","elite_mason_knight"));

   public static final RegistryObject<Item> ELITE_MASON_VANGUARD_HELM = ITEMS.register("elite_mason_vanguard_helm",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.HELMET, new Item.Properties(),"vanguard_helmet","elite_mason_vanguard_helmet"));

   public static final RegistryObject<Item> ELITE_MASON_VANGUARD_CHESTPLATE = ITEMS.register("elite_mason_vanguard_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","elite_mason_vanguard"));

   public static final RegistryObject<Item> ELITE_MASON_VANGUARD_LEGGINGS = ITEMS.register("elite_mason_vanguard_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","elite_mason_vanguard"));

   public static final RegistryObject<Item> ELITE_MASON_VANGUARD_BOOTS = ITEMS.register("elite_mason_vanguard_boots",
           () -> new CustomArmorItem(ModArmorMaterials.VANGUARD, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","elite_mason_vanguard"));

   /**
    * The regular mason knight set follows the same pattern as the agatha knight set, with
    * mason_knight in place of agatha_knight.
    */
   public static final RegistryObject<Item> MASON_KNIGHT_HELM = ITEMS.register("mason_knight_helm",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.HELMET, new Item.Properties(),"mason_knight_helmet","mason_knight_helmet"));

   public static final RegistryObject<Item> MASON_KNIGHT_CHESTPLATE = ITEMS.register("mason_knight_chestplate",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.CHESTPLATE, new Item.Properties(),"generic_outer","mason_knight"));

   public static final RegistryObject<Item> MASON_KNIGHT_LEGGINGS = ITEMS.register("mason_knight_leggings",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.LEGGINGS, new Item.Properties(),"generic_inner","mason_knight"));

   public static final RegistryObject<Item> MASON_KNIGHT_BOOTS = ITEMS.register("mason_knight_boots",
           () -> new CustomArmorItem(ModArmorMaterials.KNIGHT, ArmorItem.Type.BOOTS, new Item.Properties(),"generic_outer","mason_knight"));

   /**
    * The archer and maa materials get only a helmet each in this file, with no chestplate,
    * leggings or boots.
    */
   public static final RegistryObject<Item> MASON_ARCHER_HELM = ITEMS.register("mason_archer_helm",
           () -> new CustomArmorItem(ModArmorMaterials.ARCHER, ArmorItem.Type.HELMET, new Item.Properties(),"mason_archer_helmet","mason_archer_helmet"));

   public static final RegistryObject<Item> AGATHA_ARCHER_HELM = ITEMS.register("agatha_archer_helm",
           () -> new CustomArmorItem(ModArmorMaterials.ARCHER, ArmorItem.Type.HELMET, new Item.Properties(),"agatha_archer_helmet","agatha_archer_helmet"));

   public static final RegistryObject<Item> AGATHA_MAA_HELM = ITEMS.register("agatha_maa_helm",
           () -> new CustomArmorItem(ModArmorMaterials.AGATHA_MAA, ArmorItem.Type.HELMET, new Item.Properties(),"agatha_maa_helmet","agatha_maa_helmet"));

   /**
    * Built as a plain ArmorItem, so unlike every other armor piece here it passes no extra
    * strings.
    */
   public static final RegistryObject<Item> MASON_MAA_HELM = ITEMS.register("mason_maa_helm",
           () -> new ArmorItem(ModArmorMaterials.MASON_MAA, ArmorItem.Type.HELMET, new Item.Properties()));

   /**
    * The manuscript players use to command and hire conscripts; it is never consumed.
    */
   public static final RegistryObject<Item> CONSCRIPTION_MANUSCRIPT = ITEMS.register("conscription_manuscript",
           () -> new ConscriptionManuscriptItem(new Item.Properties()));
}
