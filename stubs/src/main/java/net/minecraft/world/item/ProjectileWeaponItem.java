/*
 * Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
