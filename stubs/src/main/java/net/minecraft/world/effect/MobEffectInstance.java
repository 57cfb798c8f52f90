/*
 * Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > amplifier || (other.amplifier == amplifier && other.duration > duration)) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** Ticks the effect once; false when it has run out. */
    public boolean m_19552_(LivingEntity entity) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }
}
