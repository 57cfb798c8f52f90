/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public Set<Attribute> attributes() {
        return values.keySet();
    }

    public double m_22253_(Attribute attribute) {
        Double value = values.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return value;
    }

    public AttributeInstance m_22250_(Attribute attribute) {
        return new AttributeInstance(attribute, m_22253_(attribute));
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public Builder add(Attribute attribute, double value) {
            return m_22268_(attribute, value);
        }

        /**
         * Values can still be put after this call, and each call copies the current map, so
         * earlier suppliers stay unchanged; the real builder throws UnsupportedOperationException
         * once built.
         */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
