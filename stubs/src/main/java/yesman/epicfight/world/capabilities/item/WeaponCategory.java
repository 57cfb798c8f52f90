/*
 * Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.WeaponCategory, not the real class: only what the mod calls, with plain bodies.
 */
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
}
