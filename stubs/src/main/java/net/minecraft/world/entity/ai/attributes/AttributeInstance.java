/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance, not the real class: only what the mod calls, with plain bodies.
 * Holds a base value only; modifiers are not modelled.
 */
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private final double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22135_() {
        return attribute.m_6740_(baseValue);
    }
}
