/*
 * Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.CapabilityItem, not the real class: only what the mod calls, with plain bodies.
 */
package yesman.epicfight.world.capabilities.item;

/** An item's Epic Fight data: here only its weapon category. */
public class CapabilityItem {
    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT,
        LONGSWORD, DAGGER, SHIELD, RANGED
    }

    private final WeaponCategory weaponCategory;

    public CapabilityItem(WeaponCategory weaponCategory) {
        this.weaponCategory = weaponCategory;
    }

    public WeaponCategory getWeaponCategory() {
        return weaponCategory;
    }
}
