/*
 * Stand-in for Minecraft's net.minecraft.world.phys.HitResult, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.phys;

public abstract class HitResult {
    /** location. */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        f_82445_ = location;
    }

    /** getLocation. */
    public Vec3 m_82450_() { return f_82445_; }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
