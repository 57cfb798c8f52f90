/*
 * Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {

    /** generic */
    public DamageSource m_269264_() {
        return new DamageSource("generic");
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource m_269418_(Entity arrow, Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }
}
