/*
 * Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, not the real class: only what the mod calls, with plain bodies.
 * Typed getters give the real defaults (0, false, "", an empty compound or list) for a missing or mistyped key.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        // Backed by an insertion-ordered map, whereas Minecraft's CompoundTag uses a HashMap, so
        // iteration here follows the order keys were first put.
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public String m_7916_() { return toString(); }

    /** isEmpty. */
    public boolean m_128456_() { return tags.isEmpty(); }

    /** put: returns the tag it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public Tag put(String key, Tag tag) { return m_128365_(key, tag); }

    /** putBoolean. */
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }

    public void putBoolean(String key, boolean v) { m_128379_(key, v); }

    /** putInt. */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }

    public void putInt(String key, int v) { m_128405_(key, v); }

    /** putLong. */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }

    public void putLong(String key, long v) { m_128356_(key, v); }

    /** putFloat. */
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }

    /** putString. */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    /** putUUID: stored as an int array of four. */
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); }

    /** get: the raw tag or null. */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** getTagType: 0 when missing. */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.m_7060_();
    }

    /** contains(key). */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): 99 stands for any number type. */
    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public boolean contains(String key, int type) { return m_128425_(key, type); }

    private NumericTag number(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null;
    }

    /** getInt. */
    public int m_128451_(String key) {
        NumericTag t = number(key);
        return t == null ? 0 : t.m_7047_();
    }

    public int getInt(String key) { return m_128451_(key); }

    /** getLong. */
    public long m_128454_(String key) {
        NumericTag t = number(key);
        return t == null ? 0L : t.m_7046_();
    }

    public long getLong(String key) { return m_128454_(key); }

    /** getFloat. */
    public float m_128457_(String key) {
        NumericTag t = number(key);
        return t == null ? 0F : t.m_7057_();
    }

    /** getBoolean: a non-zero byte. */
    public boolean m_128471_(String key) {
        NumericTag t = number(key);
        return t != null && t.m_7063_() != 0;
    }

    public boolean getBoolean(String key) { return m_128471_(key); }

    /** getString. */
    public String m_128461_(String key) {
        return m_128425_(key, TAG_STRING) ? tags.get(key).m_7916_() : "";
    }

    /** getCompound: an empty, detached compound when missing. */
    public CompoundTag m_128469_(String key) {
        return m_128425_(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public CompoundTag getCompound(String key) { return m_128469_(key); }

    /** getList: an empty, detached list when missing or of another element type. */
    public ListTag m_128437_(String key, int type) {
        if (m_128425_(key, TAG_LIST)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.m_7264_() == type) return list;
        }
        return new ListTag();
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }

    /** getUUID. */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** remove. */
    public void m_128473_(String key) { tags.remove(key); }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        // Keys print in insertion order, while Minecraft's string form sorts them, so two equal
        // compounds can print differently here.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            // A key needing quotes always gets double quotes with escaping here, while Minecraft
            // switches to single quotes when the key holds a double quote.
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129297_(k).toString()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
