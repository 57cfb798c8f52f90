/*
 * Filters natural and chunk-generation spawns of entity types registered under the tkvm_enemies
 * namespace in two stages: a configured random chance, then a cap on how many such mobs are
 * already nearby. Either stage cancels the spawn through the event, while other namespaces and
 * other spawn types pass untouched.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_enemies.init.ModConfig;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FactionMobCapManager {

    @SubscribeEvent
    public static void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only interfere with natural spawns or chunk generation populating
        if (event.getSpawnType() != MobSpawnType.NATURAL && event.getSpawnType() != MobSpawnType.CHUNK_GENERATION) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        
        // Only interfere if the spawning mob is part of our mod's units
        if (entityId != null && "tkvm_enemies".equals(entityId.m_135827_())) {
            
            // 1. Chance for entity to spawn
            double chance = ModConfig.FACTION_SPAWN_CHANCE.get();
            // The roll is uniform in [0, 1) and cancels when above the configured chance, so with
            // a chance of 0.3 a roll of 0.2 spawns and 0.5 is cancelled, and a chance of 1.0 never
            // cancels.
            if (event.getLevel().m_213780_().m_188500_() > chance) {
                event.setSpawnCancelled(true);
                return;
            }

            // 2. Count nearby units of this mod to prevent overcrowding
            int configCap = ModConfig.MAX_FACTION_SPAWNS.get();
            // Counts mobs of this namespace in the spawning mob's box grown by 64 blocks on each
            // side; with a cap of 10, finding 10 cancels and finding 9 allows the spawn.
            long currentCount = event.getLevel().m_6443_(Mob.class, event.getEntity().m_20191_().m_82400_(64.0), mob -> {
                ResourceLocation mobKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
                return mobKey != null && "tkvm_enemies".equals(mobKey.m_135827_());
            }).size();

            if (currentCount >= configCap) {
                event.setSpawnCancelled(true);
            }
        }
    }
}
