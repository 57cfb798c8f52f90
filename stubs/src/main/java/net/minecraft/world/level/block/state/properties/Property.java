/*
 * Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/** A named block state property with a fixed set of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, Collection<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** getPossibleValues. */
    public Collection<T> getPossibleValues() { return values; }

    @Override
    public String toString() { return name; }
}
