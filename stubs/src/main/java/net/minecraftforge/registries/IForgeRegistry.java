/*
 * Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getRegistryName();

    /** Host: adds an entry; a name or value given twice is refused. */
    void register(ResourceLocation key, V value);

    /** Null when nothing is registered under the key. */
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();
}
