/*
 * Stand-in for Minecraft's net.minecraft.util.RandomSource, not the real class: only what the mod calls, with plain bodies.
 * Backed by java.util.Random.
 */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create. */
    static RandomSource m_216327_() {
        Random r = new Random();
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** nextInt(bound). */
    int m_188503_(int bound);

    /** nextBoolean. */
    boolean m_188499_();

    /** nextFloat. */
    float m_188501_();

    /** nextDouble. */
    double m_188500_();

    /** nextGaussian. */
    double m_188583_();

    default int nextInt(int bound) { return m_188503_(bound); }
    default boolean nextBoolean() { return m_188499_(); }
    default double nextDouble() { return m_188500_(); }
    default float nextFloat() { return m_188501_(); }
}
