/*
 * Stand-in for Minecraft's net.minecraft.network.chat.Style, not the real class: only what the mod calls, with plain bodies.
 * Unset (null) properties are inherited from the parent component's style, as in the real game.
 */
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/**
 * Holds only a colour and the five format flags, while the game's Style also carries click and
 * hover events, an insertion string and a font, so equals and hashCode here compare just these six
 * fields.
 */
public final class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor. */
    public TextColor m_131135_() { return color; }
    /** isBold. */
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    /** isItalic. */
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    /** isUnderlined. */
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    /** isStrikethrough. */
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    /** isObfuscated. */
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }

    /** withColor(TextColor). */
    public Style m_131148_(TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }

    /** withColor(int rgb). */
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }

    /** applyFormat: sets the colour or the format flag; RESET clears all. */
    public Style m_131140_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> m_131148_(TextColor.m_131270_(f));
        };
    }

    /** applyFormats. */
    public Style m_131152_(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.m_131140_(f);
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
