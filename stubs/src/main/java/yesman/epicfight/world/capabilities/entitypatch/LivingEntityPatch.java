/*
 * Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch, not the real class: only what the mod calls, with plain bodies.
 */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

/** A living entity's Epic Fight state: here only the strafing time its combat AI counts down. */
public abstract class LivingEntityPatch<T extends LivingEntity> {
    private int strafingTime;

    public int getStrafingTime() {
        return strafingTime;
    }

    public void setStrafingTime(int strafingTime) {
        this.strafingTime = strafingTime;
    }
}
