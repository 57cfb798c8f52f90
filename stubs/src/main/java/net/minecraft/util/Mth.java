/*
 * Stand-in for Minecraft's net.minecraft.util.Mth, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.util;

public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);

    private Mth() {}

    /** sin. */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    /** cos. */
    public static float m_14089_(float a) { return (float) Math.cos(a); }

    /** floor(double). */
    public static int m_14107_(double d) {
        int i = (int) d;
        return d < i ? i - 1 : i;
    }

    public static int floor(double d) { return m_14107_(d); }

    /** floor(float). */
    public static int m_14143_(float f) {
        int i = (int) f;
        return f < i ? i - 1 : i;
    }

    /** clamp(int). */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** clamp(double). */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** atan2(y, x). */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** approachDegrees: turns current toward target by at most step, the short way round. */
    public static float m_14148_(float current, float target, float step) {
        float diff = m_14177_(target - current);
        return current + (diff > 0 ? Math.min(diff, step) : Math.max(diff, -step));
    }
}
