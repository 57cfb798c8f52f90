/*
 * Stand-in for Minecraft's net.minecraft.nbt.NumericTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong. */
    public long m_7046_() { return m_8103_().longValue(); }

    /** getAsInt. */
    public int m_7047_() { return m_8103_().intValue(); }

    /** getAsByte. */
    public byte m_7063_() { return (byte) m_7047_(); }

    /** getAsDouble. */
    public double m_7061_() { return m_8103_().doubleValue(); }

    /** getAsFloat. */
    public float m_7057_() { return m_8103_().floatValue(); }

    /** getAsNumber. */
    public abstract Number m_8103_();

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return String.valueOf(m_8103_()); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() { return m_8103_().hashCode(); }

    @Override
    public String toString() { return m_7916_(); }
}
