/*
 * Catalogues the hireable units as enum constants. Each constant carries its faction, display text
 * and base coin price, plus suppliers for its entity type, hire sound, armor and weapons; those
 * suppliers are only resolved when an accessor calls them. type() maps each constant to a UnitType
 * family through an explicit switch, and isElite() and minStanding() build on that mapping. of()
 * and byFaction() scan values() linearly. weaponStacks() resolves the weapon suppliers once and
 * keeps the list, which icon() and equipPreview() then read.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.init.ModSounds;

/**
 * The twelve conscriptable units — six per conscription faction, troops first, elites later.
 *
 * <p>Type is per unit, not derived from the position in the declaration — reordering this
 * list would otherwise silently reassign its category.
 */
public enum ConscriptUnit {

    /**
     * Troop prices are written as multiples of 32: 9 * 32 = 288 for the lighter troops and 18 * 32
     * = 576 for the armored ones. ConscriptionConfig uses these as the defaults of its per-unit
     * price entries.
     */
    AGATHA_MAA(ConscriptFaction.AGATHA, "Man-at-Arms",
            "Steady, dependable line infantry.", 9 * 32,
            ModEntities.AGATHA_MAA, ModSounds.AGATHA_MAA_YES,
            List.of(ModItems.AGATHA_MAA_HELM), List.<Supplier<? extends Item>>of(ModItems.MACE)),
    /**
     * This weapon list has two entries, so weaponStacks() returns two stacks, while icon() and
     * equipPreview() use only the first one, the inline supplier.
     */
    AGATHA_ARCHER(ConscriptFaction.AGATHA, "Archer",
            "Ranged support. Draws a dagger up close.", 9 * 32,
            ModEntities.AGATHA_ARCHER, ModSounds.AGATHA_ARCHER_YES,
            List.of(ModItems.AGATHA_ARCHER_HELM), List.<Supplier<? extends Item>>of(() -> Items.f_42411_, ModItems.DAGGER)),
    AGATHA_VANGUARD(ConscriptFaction.AGATHA, "Vanguard",
            "Heavily armored shock infantry.", 18 * 32,
            ModEntities.AGATHA_VANGUARD, ModSounds.AGATHA_VANGUARD_YES,
            List.of(ModItems.AGATHA_VANGUARD_HELM, ModItems.AGATHA_VANGUARD_CHESTPLATE,
                    ModItems.AGATHA_VANGUARD_LEGGINGS, ModItems.AGATHA_VANGUARD_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.CLAYMORE)),
    AGATHA_KNIGHT(ConscriptFaction.AGATHA, "Knight",
            "Veteran duelist who guards and counters.", 18 * 32,
            ModEntities.AGATHA_KNIGHT, ModSounds.AGATHA_KNIGHT_YES,
            List.of(ModItems.AGATHA_KNIGHT_HELM, ModItems.AGATHA_KNIGHT_CHESTPLATE,
                    ModItems.AGATHA_KNIGHT_LEGGINGS, ModItems.AGATHA_KNIGHT_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.LONGSWORD)),

    /**
     * The Mason troops match the Agatha ones slot for slot in price and in number of armor pieces;
     * only the entity, sound and item suppliers differ.
     */
    MASON_MAA(ConscriptFaction.MASON, "Man-at-Arms",
            "Steady, dependable line infantry.", 9 * 32,
            ModEntities.MASON_MAA, ModSounds.MASON_MAA_YES,
            List.of(ModItems.MASON_MAA_HELM), List.<Supplier<? extends Item>>of(ModItems.NORSE_SWORD)),
    MASON_ARCHER(ConscriptFaction.MASON, "Archer",
            "Ranged support. Draws a dagger up close.", 9 * 32,
            ModEntities.MASON_ARCHER, ModSounds.MASON_ARCHER_YES,
            List.of(ModItems.MASON_ARCHER_HELM), List.<Supplier<? extends Item>>of(() -> Items.f_42411_, ModItems.DAGGER)),
    MASON_VANGUARD(ConscriptFaction.MASON, "Vanguard",
            "Heavily armored shock infantry.", 18 * 32,
            ModEntities.MASON_VANGUARD, ModSounds.MASON_VANGUARD_YES,
            List.of(ModItems.MASON_VANGUARD_HELM, ModItems.MASON_VANGUARD_CHESTPLATE,
                    ModItems.MASON_VANGUARD_LEGGINGS, ModItems.MASON_VANGUARD_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.BARDICHE)),
    MASON_KNIGHT(ConscriptFaction.MASON, "Knight",
            "Veteran duelist who guards and counters.", 18 * 32,
            ModEntities.MASON_KNIGHT, ModSounds.MASON_KNIGHT_YES,
            List.of(ModItems.MASON_KNIGHT_HELM, ModItems.MASON_KNIGHT_CHESTPLATE,
                    ModItems.MASON_KNIGHT_LEGGINGS, ModItems.MASON_KNIGHT_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.MESSER)),

    /**
     * Elites use a flat 1500 rather than a multiple of 32. Each one reuses the hire sound of its
     * faction's matching troop, so a Knight and an Elite Knight answer with the same sound.
     */
    ELITE_AGATHA_KNIGHT(ConscriptFaction.AGATHA, "Elite Knight",
            "A champion of the order. Leads the team.", 1500,
            ModEntities.ELITE_AGATHA_KNIGHT, ModSounds.AGATHA_KNIGHT_YES,
            List.of(ModItems.ELITE_AGATHA_KNIGHT_HELM, ModItems.ELITE_AGATHA_KNIGHT_CHESTPLATE,
                    ModItems.ELITE_AGATHA_KNIGHT_LEGGINGS, ModItems.ELITE_AGATHA_KNIGHT_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.EVENINGSTAR)),
    ELITE_AGATHA_VANGUARD(ConscriptFaction.AGATHA, "Elite Vanguard",
            "A champion of the order. Leads the team.", 1500,
            ModEntities.ELITE_AGATHA_VANGUARD, ModSounds.AGATHA_VANGUARD_YES,
            List.of(ModItems.ELITE_AGATHA_VANGUARD_HELM, ModItems.ELITE_AGATHA_VANGUARD_CHESTPLATE,
                    ModItems.ELITE_AGATHA_VANGUARD_LEGGINGS, ModItems.ELITE_AGATHA_VANGUARD_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.ZWEIHANDER)),
    /**
     * With two weapons listed, only the first is equipped by equipPreview() and shown as the icon.
     */
    ELITE_MASON_KNIGHT(ConscriptFaction.MASON, "Elite Knight",
            "A champion of the order. Leads the team.", 1500,
            ModEntities.ELITE_MASON_KNIGHT, ModSounds.MASON_KNIGHT_YES,
            List.of(ModItems.ELITE_MASON_KNIGHT_HELM, ModItems.ELITE_MASON_KNIGHT_CHESTPLATE,
                    ModItems.ELITE_MASON_KNIGHT_LEGGINGS, ModItems.ELITE_MASON_KNIGHT_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.WARAXE, ModItems.MAUL)),
    ELITE_MASON_VANGUARD(ConscriptFaction.MASON, "Elite Vanguard",
            "A champion of the order. Leads the team.", 1500,
            ModEntities.ELITE_MASON_VANGUARD, ModSounds.MASON_VANGUARD_YES,
            List.of(ModItems.ELITE_MASON_VANGUARD_HELM, ModItems.ELITE_MASON_VANGUARD_CHESTPLATE,
                    ModItems.ELITE_MASON_VANGUARD_LEGGINGS, ModItems.ELITE_MASON_VANGUARD_BOOTS),
            List.<Supplier<? extends Item>>of(ModItems.BARDICHE));

    /**
     * The unit families, counted together for the team-composition caps.
     *
     * <p>These are <b>names</b>, not indices into {@link #values()}, so reordering the units
     * never changes which family a unit belongs to.
     *
     * <p>The per-type limits live in {@link ConscriptionConfig} ({@code TYPE_CAPS}), one
     * {@link #configKey()} apiece — this enum only holds their defaults.
     */
    public enum UnitType {
        /**
         * The defaults sum to 3 + 2 + 2 + 2 + 1 = 10, one more than the default maxConscripts of
         * 9. With an untouched config, the overall cap is reached before every type cap can fill.
         */
        MAN_AT_ARMS("Men-at-Arms", "maxMenAtArms", 3),
        ARCHER("Archers", "maxArchers", 2),
        VANGUARD("Vanguards", "maxVanguards", 2),
        KNIGHT("Knights", "maxKnights", 2),
        ELITE("Elites", "maxElites", 1);

        UnitType(String pluralName, String configKey, int defaultCap) {
            this.pluralName = pluralName;
            this.configKey = configKey;
            this.defaultCap = defaultCap;
        }

        private final String pluralName;

        /** Plural for messages: "Most Elites on a team at once." */
        public String pluralName() { return pluralName; }

        /** The key name in the server config. */
        public String configKey() { return configKey; }

        /** What the cap is when the config has never been touched. */
        public int defaultCap() { return defaultCap; }

        private final String configKey;
        private final int defaultCap;
    }

    /**
     * Suppliers are stored unresolved. entityType(), hireSound() and the armor and weapon methods
     * call get() only when they are used, so nothing is fetched from them while the constants are
     * constructed.
     */
    ConscriptUnit(ConscriptFaction faction, String displayName, String role, int basePrice,
                  Supplier<? extends EntityType<? extends Mob>> entityType,
                  Supplier<SoundEvent> hireSound,
                  List<Supplier<? extends Item>> armor,
                  List<Supplier<? extends Item>> weapons) {
        this.faction = faction;
        this.displayName = displayName;
        this.role = role;
        this.basePrice = basePrice;
        this.entityType = entityType;
        this.hireSound = hireSound;
        this.armor = armor;
        this.weapons = weapons;
    }

    private final ConscriptFaction faction;
    private final String displayName;
    private final String role;
    private final int basePrice;
    private final Supplier<? extends EntityType<? extends Mob>> entityType;
    private final Supplier<SoundEvent> hireSound;
    private final List<Supplier<? extends Item>> armor;
    private final List<Supplier<? extends Item>> weapons;
    /**
     * Filled lazily by weaponStacks(). It is null until the first call; after that it holds an
     * unmodifiable list that is returned as-is.
     */
    private List<ItemStack> weaponCache;

    public ConscriptFaction faction() { return faction; }

    /**
     * Categories are grouped by military role so that the team-cap "N of type" math counts
     * roles rather than faction-mirror positions in the declaration.
     *
     * <p>Assignment is explicit per unit, <b>not</b> derived from position in {@link #values()}:
     * an {@code ordinal() % N} shortcut breaks the moment someone reorders the enum or appends
     * a new variant in the wrong slot.
     */
    public UnitType type() {
        // A switch expression over the enum must cover every constant. Adding a unit without
        // placing it in a case here fails to compile instead of falling into a wrong family.
        return switch (this) {
            case AGATHA_MAA, MASON_MAA -> UnitType.MAN_AT_ARMS;
            case AGATHA_ARCHER, MASON_ARCHER -> UnitType.ARCHER;
            case AGATHA_VANGUARD, MASON_VANGUARD -> UnitType.VANGUARD;
            case AGATHA_KNIGHT, MASON_KNIGHT -> UnitType.KNIGHT;
            case ELITE_AGATHA_KNIGHT, ELITE_AGATHA_VANGUARD,
                 ELITE_MASON_KNIGHT, ELITE_MASON_VANGUARD -> UnitType.ELITE;
        };
    }

    /** Elites are the rare, expensive tier. */
    public boolean isElite() {
        return type() == UnitType.ELITE;
    }

    /**
     * Where a player must stand with the unit's faction before it may be hired.
     *
     * <p>Troops need a standing of at least -4; elites need 8.
     */
    public int minStanding() {
        // Example: a player at standing 5 may hire AGATHA_KNIGHT (needs -4 or more) but not
        // ELITE_AGATHA_KNIGHT (needs 8).
        return isElite() ? 8 : -4;
    }

    @Nullable
    public static ConscriptUnit of(EntityType<?> type) {
        // Linear scan in declaration order, comparing by reference. Each entityType() call
        // resolves that unit's supplier, and the first match wins. Returns null when the type
        // belongs to no unit, so callers must check.
        for (ConscriptUnit unit : values()) {
            if (unit.entityType() == type) return unit;
        }
        return null;
    }

    public String displayName() { return displayName; }
    public String role() { return role; }
    public int basePrice() { return basePrice; }
    public EntityType<? extends Mob> entityType() { return entityType.get(); }
    public SoundEvent hireSound() { return hireSound.get(); }

    /** First item in the weapon list, used as the unit's icon. */
    public ItemStack icon() { return weaponStacks().get(0); }

    /**
     * Dresses a mob in the unit's armor and puts its first weapon in the main hand.
     */
    public void equipPreview(Mob mob) {
        // Only items that are ArmorItem instances are placed; any other item in the armor list is
        // skipped silently. Each piece goes into the slot its own ArmorItem reports, so list order
        // does not decide the slot.
        for (Supplier<? extends Item> piece : armor) {
            Item item = piece.get();
            if (item instanceof ArmorItem armorItem) {
                mob.m_8061_(armorItem.m_40402_(), new ItemStack(item));
            }
        }
        // The main hand takes the first weapon, read through icon() from the cached list. Every
        // unit therefore needs at least one weapon, or get(0) throws.
        mob.m_8061_(EquipmentSlot.MAINHAND, icon().m_41777_());
    }

    /**
     * Every item in the weapon list, so a primary and a secondary can be shown
     * (e.g. archers carry a bow and a melee sidearm).
     *
     * <p>The result is cached per unit, so repeated calls don't allocate or re-resolve the
     * registry suppliers.
     */
    public List<ItemStack> weaponStacks() {
        // Reads the field once into a local, so the null check and the return see the same value.
        List<ItemStack> cache = weaponCache;
        if (cache != null) return cache;

        List<ItemStack> stacks = new ArrayList<>();
        for (Supplier<? extends Item> w : weapons) stacks.add(new ItemStack(w.get()));
        // List.copyOf yields an unmodifiable list, so callers can't alter the shared cache; the
        // assignment both stores the list and returns it.
        return weaponCache = List.copyOf(stacks);
    }

    /**
     * The unit's defence, summed from the armor pieces in its loadout.
     */
    public int armorValue() {
        // Pieces that aren't ArmorItem add nothing. A one-helmet troop gets that single piece's
        // value, while a four-piece set adds all four.
        int value = 0;
        for (Supplier<? extends Item> piece : armor) {
            if (piece.get() instanceof ArmorItem a) value += a.m_40404_();
        }
        return value;
    }

    /**
     * The unit's spawn health, read from the entity type's default attributes; 20 if it has none.
     */
    public double maxHealth() {
        EntityType<? extends Mob> type = entityType();
        // Falls back to 20.0 only when the first DefaultAttributes check fails for this type;
        // otherwise the value comes from the attribute lookup for that type.
        return DefaultAttributes.m_22301_(type)
                ? DefaultAttributes.m_22297_(type).m_22253_(Attributes.f_22276_)
                : 20.0;
    }

    /**
     * Builds a new mutable list on each call, in declaration order. For either faction that is
     * four troops followed by two elites; a faction with no units gives an empty list.
     */
    public static List<ConscriptUnit> byFaction(ConscriptFaction faction) {
        List<ConscriptUnit> out = new ArrayList<>();
        for (ConscriptUnit unit : values()) {
            if (unit.faction == faction) out.add(unit);
        }
        return out;
    }
}
