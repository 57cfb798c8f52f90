/*
 * Stand-in for Minecraft's net.minecraft.world.entity.monster.piglin.AbstractPiglin, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractPiglin extends net.minecraft.world.entity.monster.Monster {
    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }
}
