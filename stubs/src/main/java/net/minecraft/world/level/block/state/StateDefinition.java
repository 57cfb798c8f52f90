/*
 * Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** Every state of an owner: one per combination of its properties' values. */
public class StateDefinition<O, S> {
    private final Map<Map<Property<?>, Comparable<?>>, S> states;

    private StateDefinition(Map<Map<Property<?>, Comparable<?>>, S> states) {
        this.states = states;
    }

    /** any: the first state. */
    public S m_61090_() {
        return states.values().iterator().next();
    }

    /** Host: the state with exactly these values. */
    public S lookup(Map<Property<?>, Comparable<?>> values) {
        S state = states.get(values);
        if (state == null) throw new IllegalArgumentException("No state " + values);
        return state;
    }

    /** Host: how a state is made from its owner and values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add. */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> p : added) {
                if (!properties.contains(p)) properties.add(p);
            }
            return this;
        }

        /** create: every combination, the first values first. */
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new HashMap<>());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combo : combos) {
                    for (Comparable<?> v : p.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> m = new HashMap<>(combo);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                states.put(Map.copyOf(combo), factory.create(owner, combo));
            }
            return new StateDefinition<>(states);
        }
    }
}
