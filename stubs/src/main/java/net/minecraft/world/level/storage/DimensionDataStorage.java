/*
 * Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, kept in memory; save() writes the dirty ones into {@link #saved} as tags. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** Host: what a save wrote, by name; read back when data is not cached. */
    public final Map<String, CompoundTag> saved = new HashMap<>();

    /** computeIfAbsent: the cached data, else loaded from its saved tag, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? load.apply(tag) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty entry. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                saved.put(name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
    }

    /** Host: forgets the loaded data, as a restart would; saved tags stay. */
    public void clearCache() {
        cache.clear();
    }
}
