/*
 * Stand-in for Minecraft's net.minecraft.world.entity.ai.targeting.TargetingConditions, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions m_148353_() {
        return new TargetingConditions(false);
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean m_26885_(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || target.m_5833_() || !target.m_6084_()) return false;
        if (selector != null && !selector.test(target)) return false;
        // With no attacker, Minecraft still rejects combat targets on Peaceful difficulty, or ones
        // that cannot be seen as enemies.
        if (attacker != null) {
            if (isCombat && (!attacker.m_6779_(target) || attacker.m_7307_(target))) return false;
            if (range > 0) {
                // Minecraft first scales range by the target's visibility.
                double max = Math.max(range, 2.0);
                if (attacker.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) > max * max) return false;
            }
            if (checkLineOfSight && attacker instanceof Mob mob && !mob.m_21574_().m_148306_(target)) return false;
        }
        return true;
    }
}
