/*
 * Stand-in for Minecraft's net.minecraft.nbt.FloatTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /** valueOf. */
    public static FloatTag m_128566_(float data) { return new FloatTag(data); }

    @Override
    public byte m_7060_() { return TAG_FLOAT; }

    @Override
    public int m_7047_() { return (int) Math.floor(data); }

    @Override
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + "f"; }
}
