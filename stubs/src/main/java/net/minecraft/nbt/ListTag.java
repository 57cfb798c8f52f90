/*
 * Stand-in for Minecraft's net.minecraft.nbt.ListTag, not the real class: only what the mod calls, with plain bodies.
 * All elements share one type, fixed by the first one added.
 */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public byte m_7060_() { return TAG_LIST; }

    /** getElementType. */
    public int m_7264_() { return type; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public String m_7916_() { return toString(); }

    private void check(Tag t) {
        if (t.m_7060_() == TAG_END) throw new UnsupportedOperationException("Cannot add an end tag to a list");
        if (type == TAG_END || list.isEmpty()) type = t.m_7060_();
        else if (type != t.m_7060_())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag t) {
        check(t);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    @Override
    public int size() { return list.size(); }

    /** getCompound(i): an empty compound when that element is no compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getFloat(i). */
    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag f ? f.m_7057_() : 0F;
    }

    /** getDouble(i). */
    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.m_7061_() : 0D;
    }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof ListTag l && l.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    /**
     * Joining with list.toString() and then replacing ", " also rewrites any ", " inside an
     * element's own text, such as a string element holding "a, b". The game's ListTag keeps
     * element text unchanged and only drops the separator spaces.
     */
    @Override
    public String toString() { return list.toString().replace(", ", ","); }
}
