/*
 * Stand-in for Minecraft's net.minecraft.nbt.DoubleTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf. */
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override
    public byte m_7060_() { return TAG_DOUBLE; }

    @Override
    public int m_7047_() { return (int) Math.floor(data); }

    @Override
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + "d"; }
}
