/*
 * Defines five armor materials as enum constants, each holding fixed protection, durability,
 * sound, toughness, knockback and repair values that the ArmorMaterial overrides return. The
 * constructor splits a four-entry defense array into one field per slot. Durability is computed on
 * each call by scaling a shared per-type base table by the constant's multiplier, and the repair
 * ingredient is built from a supplier only when requested.
 */
package velvetro.tkvm_enemies.init;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public enum ModArmorMaterials implements ArmorMaterial {

    /**
     * With multiplier 15 the four durabilities are 11, 16, 15 and 13 times 15, giving 165, 240,
     * 225 and 195 by type ordinal.
     */
    VANGUARD(
            "vanguard",                // name
            15,                        // durability multiplier
            new int[]{3, 6, 8, 3},     // BOOTS, LEGGINGS, CHESTPLATE, HELMET
            9,                         // enchantability
            SoundEvents.f_11677_,
            0.0f,                      // no toughness
            0.0f,                      // no knockback resistance
            () -> Ingredient.m_43929_(Items.f_42416_)
    ),

    /**
     * Only constant with nonzero toughness and knockback resistance; multiplier 20 gives 16 * 20 =
     * 320 for the second type ordinal.
     */
    KNIGHT(
            "knight",
            20,                                // durability multiplier
            new int[]{4, 7, 10, 4},            // slightly better than VANGUARD
            9,
            SoundEvents.f_11677_,
            1.0f,                              // toughness
            0.1f,                              // small knockback resistance
            () -> Ingredient.m_43929_(Items.f_42416_)
    ),

    AGATHA_MAA(
            "agatha_maa",              // name
            12,                        // durability multiplier
            new int[]{2, 5, 6, 2},     // BOOTS, LEGGINGS, CHESTPLATE, HELMET
            9,                         // enchantability
            SoundEvents.f_11677_,
            0.0f,                      // no toughness
            0.0f,                      // no knockback resistance
            () -> Ingredient.m_43929_(Items.f_42416_)
    ),

    /**
     * Identical in every argument to AGATHA_MAA, so only the name, and with it the namespaced id,
     * differs.
     */
    MASON_MAA(
            "mason_maa",               // name
            12,                        // durability multiplier
            new int[]{2, 5, 6, 2},     // BOOTS, LEGGINGS, CHESTPLATE, HELMET
            9,                         // enchantability
            SoundEvents.f_11677_,
            0.0f,                      // no toughness
            0.0f,                      // no knockback resistance
            () -> Ingredient.m_43929_(Items.f_42416_)
    ),

    /**
     * Only constant with a different equip sound and repair item; with multiplier 10 its
     * durabilities run from 110 to 160.
     */
    ARCHER(
            "archer",
            10,                          // durability multiplier (lowest)
            new int[]{2, 4, 5, 2},       // boots, legs, chest, helmet
            9,                           // enchantability
            SoundEvents.f_11678_,
            0.0f,                        // no toughness
            0.0f,                        // no knockback resistance
            () -> Ingredient.m_43929_(Items.f_42454_)
    );

    private final String name;
    private final int durabilityMultiplier;
    private final int bootDefense;
    private final int leggingDefense;
    private final int chestplateDefense;
    private final int helmetDefense;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    /**
     * Each call to m_6230_ runs this supplier again, so a new Ingredient is built on every request
     * rather than once at enum initialisation.
     */
    private final Supplier<Ingredient> repairIngredient;

    // Base durability per ArmorItem.Type ordinal, multiplied by durabilityMultiplier
    private static final int[] BASE_DURABILITY = new int[]{11, 16, 15, 13};

    ModArmorMaterials(String name, int durabilityMultiplier,
                      int[] defense, int enchantmentValue,
                      SoundEvent equipSound, float toughness,
                      float knockbackResistance,
                      Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        // Only indices 0 to 3 are read: a shorter array throws ArrayIndexOutOfBoundsException
        // while the enum initialises, and extra entries are ignored.
        this.bootDefense = defense[0];
        this.leggingDefense = defense[1];
        this.chestplateDefense = defense[2];
        this.helmetDefense = defense[3];
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The exhaustive switch below proves Type has exactly four constants, matching the four
        // base entries, so every ordinal is in range; reordering either one changes which base
        // each slot gets.
        return BASE_DURABILITY[type.ordinal()] * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> this.bootDefense;
            case LEGGINGS -> this.leggingDefense;
            case CHESTPLATE -> this.chestplateDefense;
            case HELMET -> this.helmetDefense;
        };
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return this.equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        return this.repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        // Prefixes the mod namespace to the bare name, so VANGUARD reports
        // "tkvm_enemies:vanguard".
        return "tkvm_enemies:" + this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
