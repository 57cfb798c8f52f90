/*
 * Stand-in for Minecraft's net.minecraft.core.Holder, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.core;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.tags.TagKey;

public interface Holder<T> extends Supplier<T> {
    /** value. */
    T m_203334_();

    /** Forge's Supplier view of value(). */
    @Override
    default T get() { return m_203334_(); }

    /** is(TagKey): whether the value carries the tag. */
    boolean m_203656_(TagKey<T> tag);

    /** direct: a holder of a bare value, carrying no tags. */
    static <T> Holder<T> m_205709_(T value) {
        return direct(value, Set.of());
    }

    /** Host helper: a holder of a value and the tags it carries. */
    static <T> Holder<T> direct(T value, Set<TagKey<T>> tags) {
        return new Holder<>() {
            public T m_203334_() { return value; }
            public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
            public String toString() { return "Direct{" + value + "}"; }
        };
    }
}
