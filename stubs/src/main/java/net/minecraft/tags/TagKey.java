/*
 * Stand-in for Minecraft's net.minecraft.tags.TagKey, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The components are registry (f_203867_) and location (f_203868_). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    /** create. */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Host helper: the ids this tag holds, read from data/<ns>/tags/... on the class path. */
    public Set<ResourceLocation> values() {
        return TagLoader.values(this);
    }

    /** Host helper: whether the tag holds the value with this id. */
    public boolean contains(ResourceLocation id) {
        return id != null && values().contains(id);
    }

    @Override
    public String toString() {
        return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]";
    }
}
