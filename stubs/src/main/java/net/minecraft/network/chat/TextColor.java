/*
 * Stand-in for Minecraft's net.minecraft.network.chat.TextColor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** fromRgb. */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }

    /** fromLegacyFormat: null for a format that is no colour. */
    public static TextColor m_131270_(ChatFormatting f) {
        return f.m_126665_() == null ? null : new TextColor(f.m_126665_());
    }

    /** getValue. */
    public int m_131265_() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return String.format("#%06X", value); }
}
