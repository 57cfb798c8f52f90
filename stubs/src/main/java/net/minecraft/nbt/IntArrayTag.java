/*
 * Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getAsIntArray. */
    public int[] m_128648_() { return data; }

    @Override
    public byte m_7060_() { return TAG_INT_ARRAY; }

    @Override
    public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override
    public String m_7916_() { return toString(); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]);
        return sb.append(']').toString();
    }
}
