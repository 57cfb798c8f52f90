/*
 * Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
