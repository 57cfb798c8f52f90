/*
 * Stand-in for Minecraft's net.minecraft.nbt.ByteTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /** valueOf. */
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }

    @Override
    public byte m_7060_() { return TAG_BYTE; }

    @Override
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return data + "b"; }
}
