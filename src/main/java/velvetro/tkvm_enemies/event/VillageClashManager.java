package velvetro.tkvm_enemies.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.conscription.ConscriptionRules;
import velvetro.tkvm_enemies.entity.EliteAgathaKnightEntity;
import velvetro.tkvm_enemies.entity.EliteMasonKnightEntity;
import velvetro.tkvm_enemies.init.ModConfig;
import velvetro.tkvm_enemies.init.ModEntities;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VillageClashManager {
   /**
    * Both counters are static. They count down once per end-phase overworld tick.
    */
   private static int pollTimer = 20;
   private static int clashCooldown = 100;

   @SubscribeEvent
   public static void onWorldTick(TickEvent.LevelTickEvent event) {
      // When the config disables clashes, the counters freeze instead of counting down.
      if (!ModConfig.ENABLE_VILLAGE_CLASHES.get()) {
         return;
      }
      if (event.phase != TickEvent.Phase.END || event.level.f_46443_)
         return;
      
      ServerLevel world = (ServerLevel)event.level;
      if (world.m_46472_() != Level.OVERWORLD) return;
      
      // Global cooldown checker
      if (clashCooldown > 0) {
         // Polling is paused until the cooldown reaches zero. The starting value of 100 delays the
         // first poll after startup.
         clashCooldown--;
         return;
      }

      pollTimer--;
      if (pollTimer <= 0) {
         pollTimer = 600; // Wait another 30 seconds before checking again

         // Copied into a new list so the shuffle does not reorder the level's own player list.
         List<ServerPlayer> players = new ArrayList<>(world.m_6907_());
         if (players.isEmpty()) return;
         
         // Shuffle the players for random fairness
         Collections.shuffle(players);

         // Loop through players to find the FIRST one that qualifies
         for (ServerPlayer player : players) {
             int agathaRep = player.getPersistentData().m_128451_("AgathaReputation");
             int masonRep = player.getPersistentData().m_128451_("MasonReputation");
             
             // If player is allied with both factions, they can NEVER trigger a clash
             if (agathaRep >= 5 && masonRep >= 5) {
                 continue; // Skip this player immediately
             }

             // Check if we should roll the dice for THIS player
             int negativeAgatha = Math.min(0, agathaRep);
             // Only negative scores raise the chance; positive standing with one faction does not
             // offset hatred from the other.
             int negativeMason = Math.min(0, masonRep);
             int combinedNegativeRep = negativeAgatha + negativeMason;

             int baseChance = 2; // 2% baseline
             int spawnChance = baseChance;

             if (agathaRep <= ConscriptionRules.HOSTILE_AT_OR_BELOW && masonRep <= ConscriptionRules.HOSTILE_AT_OR_BELOW) {
                 spawnChance = 100; // 100% upon hitting enemy status with both
             } else if (combinedNegativeRep < 0) {
                 // Example: Agatha -2 and Mason 3 give 2 + 20 = 22%. Agatha -3 and Mason -3 give 2
                 // + 60 = 62%. Both at -5 or below skips this branch and sets 100% instead.
                 int extraChance = Math.abs(combinedNegativeRep) * 10; // 10% per negative point
                 spawnChance += extraChance;
                 spawnChance = Math.min(spawnChance, 95); // Max 95%
             }

             // Roll the dice for this specific player
             if (world.f_46441_.m_188503_(100) < spawnChance) {
                 List<Villager> villagers = world.m_45976_(Villager.class, player.m_20191_().m_82400_(64.0D));
                 // A successful roll with no villagers nearby starts no cooldown and moves on to
                 // the next player.
                 if (!villagers.isEmpty()) {
                     Villager center = villagers.get(0);
                     spawnEliteForce(world, center.m_20183_().m_7918_(0, 0, -40), true);
                     spawnEliteForce(world, center.m_20183_().m_7918_(0, 0, 40), false);
                     
                     // 10 to 15 minutes global cooldown before another clash can spawn natively
                     clashCooldown = 12000 + world.f_46441_.m_188503_(6000);
                     return; // Clash spawned! Stop checking other players.
                 }
             }
         }
      }
   }

   /**
    * Spawns one elite and four followers at the ground surface of the given column; isAgatha picks
    * the faction and facing.
    */
   public static void spawnEliteForce(ServerLevel world, BlockPos pos, boolean isAgatha) {
      // Snap the spawn position to the ground
      int surfaceY = world.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
      // The original Y is discarded, so any requested height is replaced by the top of the column.
      BlockPos spawnPos = new BlockPos(pos.m_123341_(), surfaceY, pos.m_123343_());

      if (isAgatha) {
         EliteAgathaKnightEntity elite = ModEntities.ELITE_AGATHA_KNIGHT.get().m_20615_(world);
         if (elite != null) {
            // Yaw 0 faces +Z. From its spot at -40 Z, the Agatha force therefore faces the centre.
            elite.m_20035_(spawnPos, 0.0F, 0.0F);
            
            // Finalize the spawn as an event spawn
            elite.m_6518_(world, world.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
            world.m_7967_(elite);
         }
         
         // Spawn the followers around the elite
         spawnFollower(world, ModEntities.AGATHA_KNIGHT.get().m_20615_(world), spawnPos, 0.0F);
         spawnFollower(world, ModEntities.AGATHA_VANGUARD.get().m_20615_(world), spawnPos, 0.0F);
         spawnFollower(world, ModEntities.AGATHA_MAA.get().m_20615_(world), spawnPos, 0.0F);
         spawnFollower(world, ModEntities.AGATHA_ARCHER.get().m_20615_(world), spawnPos, 0.0F);
      } else {
         EliteMasonKnightEntity elite = ModEntities.ELITE_MASON_KNIGHT.get().m_20615_(world);
         if (elite != null) {
            // Yaw 180 faces -Z, so the Mason force at +40 Z faces the centre.
            elite.m_20035_(spawnPos, 180.0F, 0.0F);
            
            // Finalize the spawn as an event spawn
            elite.m_6518_(world, world.m_6436_(spawnPos), MobSpawnType.EVENT, null, null);
            world.m_7967_(elite);
         }
         
         // Spawn the followers around the elite
         spawnFollower(world, ModEntities.MASON_KNIGHT.get().m_20615_(world), spawnPos, 180.0F);
         spawnFollower(world, ModEntities.MASON_VANGUARD.get().m_20615_(world), spawnPos, 180.0F);
         spawnFollower(world, ModEntities.MASON_MAA.get().m_20615_(world), spawnPos, 180.0F);
         spawnFollower(world, ModEntities.MASON_ARCHER.get().m_20615_(world), spawnPos, 180.0F);
      }
   }

   /**
    * Places the follower at a random spot near the elite and adds it to the world; a null follower
    * is skipped.
    */
   private static void spawnFollower(ServerLevel world, Mob follower, BlockPos elitePos, float yRot) {
      if (follower != null) {
         // Each of X and Z is offset by -2..2, a 5 by 5 square around the elite.
         BlockPos followerPos = elitePos.m_7918_(world.f_46441_.m_188503_(5) - 2, 0, world.f_46441_.m_188503_(5) - 2);
         
         // Snap the follower to the ground too!
         int followerY = world.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, followerPos.m_123341_(), followerPos.m_123343_());
         follower.m_7678_(followerPos.m_123341_(), followerY, followerPos.m_123343_(), yRot, 0.0F);
         
         // Finalize the follower
         follower.m_6518_(world, world.m_6436_(followerPos), MobSpawnType.EVENT, null, null);
         world.m_7967_(follower);
      }
   }
}
