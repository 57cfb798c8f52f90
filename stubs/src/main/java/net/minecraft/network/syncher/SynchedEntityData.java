/*
 * Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData, not the real class: only what the mod calls, with plain bodies.
 * One store per entity; client and server share the entity object here, so nothing is sent.
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids run on from the highest id any superclass defined, as in the real game. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(owner)) {
            id = ID_POOL.get(owner) + 1;
        } else {
            int last = -1;
            for (Class<?> c = owner.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) {
                    last = ID_POOL.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        ID_POOL.put(owner, id);
        return serializer.m_135021_(id);
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return m_135353_(owner, serializer);
    }

    /** define: the initial value; an id may be defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        return (T) values.get(key.m_135015_());
    }

    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key.m_135015_(), value);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }
}
