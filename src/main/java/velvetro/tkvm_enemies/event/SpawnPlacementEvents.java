/*
 * Registers the same ground-spawn rule for twelve entity types from ModEntities when Forge fires
 * its spawn placement event. registerSpawnPlacements hands each type to registerSurfaceSpawn. That
 * method places the type on the ground at the heightmap that skips leaves. It attaches
 * checkDaylightAnimalRules as the predicate that accepts or rejects each attempted spawn position.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.init.ModEntities;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.MOD)
public class SpawnPlacementEvents {
   @SubscribeEvent
   public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
      registerSurfaceSpawn(event, ModEntities.AGATHA_KNIGHT.get());
      registerSurfaceSpawn(event, ModEntities.AGATHA_VANGUARD.get());
      registerSurfaceSpawn(event, ModEntities.AGATHA_MAA.get());
      registerSurfaceSpawn(event, ModEntities.AGATHA_ARCHER.get());
      registerSurfaceSpawn(event, ModEntities.ELITE_AGATHA_KNIGHT.get());
      registerSurfaceSpawn(event, ModEntities.ELITE_AGATHA_VANGUARD.get());
      registerSurfaceSpawn(event, ModEntities.MASON_KNIGHT.get());
      registerSurfaceSpawn(event, ModEntities.MASON_VANGUARD.get());
      registerSurfaceSpawn(event, ModEntities.MASON_MAA.get());
      registerSurfaceSpawn(event, ModEntities.MASON_ARCHER.get());
      registerSurfaceSpawn(event, ModEntities.ELITE_MASON_KNIGHT.get());
      registerSurfaceSpawn(event, ModEntities.ELITE_MASON_VANGUARD.get());
   }

   private static <T extends Mob> void registerSurfaceSpawn(SpawnPlacementRegisterEvent event, EntityType<T> entityType) {
      // OR combines this predicate with any predicate already registered for the type, so a spawn
      // is allowed when either check passes.
      event.register(entityType, SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacementEvents::checkDaylightAnimalRules, SpawnPlacementRegisterEvent.Operation.OR);
   }

   private static <T extends Mob> boolean checkDaylightAnimalRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
      // Both tests must pass. The block directly below pos must carry the tag, and the level query
      // at pos with argument 0 must be strictly above 8, so a result of exactly 8 rejects the
      // spawn. The type, spawn reason and random source are ignored.
      return level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_184228_) && level.m_45524_(pos, 0) > 8;
   }
}
