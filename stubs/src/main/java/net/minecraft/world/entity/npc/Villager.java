/*
 * Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends net.minecraft.world.entity.PathfinderMob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
