/*
 * Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry, not the real class: only what the mod calls, with plain bodies.
 * A two-way map from names to entries, in registration order.
 */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        if (keys.containsKey(value)) throw new IllegalStateException("Value registered twice in " + name + ": " + key + " and " + keys.get(value));
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        // An unregistered name gives null here even in a registry with a default entry, where
        // Forge returns that default.
        return byKey.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }
}
