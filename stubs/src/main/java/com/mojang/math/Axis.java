/*
 * Stand-in for Minecraft's com.mojang.math.Axis, not the real class: only what the mod calls, with plain bodies.
 * The real one returns org.joml.Quaternionf, which is not available here; Axis.Rotation stands for it.
 */
package com.mojang.math;

public interface Axis {
    /** XP. */
    Axis f_252529_ = radians -> new Rotation(1, 0, 0, radians);
    /** YP. */
    Axis f_252436_ = radians -> new Rotation(0, 1, 0, radians);

    /** rotation(radians). */
    Rotation m_252961_(float radians);

    /** rotationDegrees. */
    default Rotation m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }

    /** A rotation by an angle in radians about a unit axis (stands for the real Quaternionf). */
    record Rotation(float x, float y, float z, float radians) {}
}
