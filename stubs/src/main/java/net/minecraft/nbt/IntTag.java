/*
 * Stand-in for Minecraft's net.minecraft.nbt.IntTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf. */
    public static IntTag m_128679_(int data) { return new IntTag(data); }

    @Override
    public byte m_7060_() { return TAG_INT; }

    @Override
    public Number m_8103_() { return data; }

    @Override
    public String toString() { return String.valueOf(data); }
}
