/*
 * Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literalOf(String text) { return new MutableComponent(text, null, null); }

    static MutableComponent translatableOf(String key, Object[] args) { return new MutableComponent(null, key, args.clone()); }

    /** The translation key, null for literal text. */
    String key() { return key; }

    /** The translation arguments, empty for literal text. */
    Object[] args() { return args == null ? new Object[0] : args; }

    @Override
    public String contentsText() {
        if (key == null) return text;
        return Language.m_128107_().format(key, args);
    }

    @Override
    public Style m_7383_() { return style; }

    @Override
    public List<Component> m_7360_() { return siblings; }

    @Override
    public MutableComponent m_6879_() { return new MutableComponent(text, key, args == null ? null : args.clone()); }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    /** setStyle. */
    public MutableComponent m_6270_(Style s) {
        style = s;
        return this;
    }

    /** append(Component). */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(Component c) { return m_7220_(c); }

    /** append(String). */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    /** withStyle(UnaryOperator). */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131140_(f)); }

    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }

    /** withStyle(ChatFormatting...). */
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }

    public MutableComponent withStyle(ChatFormatting... fs) { return m_130944_(fs); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    /**
     * Gives the plain text, siblings included, unlike the game, whose toString prints a debug form
     * of the contents with the style and siblings in brackets.
     */
    @Override
    public String toString() { return getString(); }
}
