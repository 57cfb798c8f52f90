/*
 * Stand-in for Forge's net.minecraftforge.event.ForgeEventFactory, not the real class: only what the host's spawn
 * path calls, with plain bodies.
 */
package net.minecraftforge.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class ForgeEventFactory {
    /** Posts MobSpawnEvent.FinalizeSpawn; unless a listener cancels the spawn, the mob finalizes itself. False when cancelled. */
    public static boolean onFinalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type,
                                          SpawnGroupData data, CompoundTag tag) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, type);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isSpawnCancelled()) return false;
        mob.m_6518_(level, difficulty, type, data, tag);
        return true;
    }
}
