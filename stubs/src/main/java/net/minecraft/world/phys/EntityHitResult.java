/*
 * Stand-in for Minecraft's net.minecraft.world.phys.EntityHitResult, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    /** getEntity. */
    public Entity m_82443_() { return entity; }

    @Override
    public Type getType() { return Type.ENTITY; }
}
