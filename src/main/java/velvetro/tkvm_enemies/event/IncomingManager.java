/*
 * Makes faction troops that are already fighting shout an incoming warning when a fresh enemy
 * appears near them. Every 40 of its own ticks a troop with a target scans a 16-block area,
 * classifies each living neighbour as enemy or not, and stamps each enemy with a per-faction
 * sighting time kept in that enemy's persistent data. An enemy counts as fresh only if its faction
 * stamp is over 200 ticks old and it is not the troop's own target; a fresh sighting plays the
 * troop's sound, limited by a 1200-tick cooldown that every troop of the faction shares through
 * static fields.
 */
package velvetro.tkvm_enemies.event;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.conscription.ConscriptionRules;
import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class IncomingManager {
    // Faction-specific global cooldown tracking to ensure the world shout does not spam
    private static long lastAgathaBarkTime = 0;
    /**
     * Both start at 0, so at game time 1000 the test 1000 - 0 > 1200 fails and neither faction can
     * shout until game time passes 1200; being static, each value is shared by every troop of its
     * faction in every level.
     */
    private static long lastMasonBarkTime = 0;

    @SubscribeEvent
    public static void onTroopTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Process tactical awareness on a lower frequency interval (every 2 seconds)
        if (event.getEntity() instanceof Mob troop) {
            // Saves CPU time by checking every 40 ticks
            if (troop.f_19797_ % 40 != 0) return;

            boolean isAgatha = troop.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = troop.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if ((isAgatha || isMason) && troop.m_5448_() != null) {
                // Check surrounding entities that are either hostile, a rival faction, or a disliked player
                long currentTime = troop.m_9236_().m_46467_();
                AABB searchBox = troop.m_20191_().m_82400_(16.0);
                List<LivingEntity> nearbyEntities = troop.m_9236_().m_6443_(LivingEntity.class, searchBox, 
                    entity -> entity != troop && entity.m_6084_());

                boolean foundNewEnemy = false;
                for (LivingEntity potentialEnemy : nearbyEntities) {
                    boolean isValidEnemy = false;
                    
                    // 1. Standard Hostile Mobs
                    if (potentialEnemy instanceof Monster) {
                        isValidEnemy = true;
                    } 
                    // 2. Rival Faction
                    else if (isAgatha && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) {
                        isValidEnemy = true;
                    } 
                    else if (isMason && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) {
                        isValidEnemy = true;
                    }
                    // 3. The Player
                    else if (potentialEnemy instanceof Player player) {
                        if (!player.m_7500_() && !player.m_5833_()) {
                            // A missing reputation key reads as 0, and a type carrying both
                            // faction tags is treated as Agatha here and for the sighting tag.
                            int rep = isAgatha ? player.getPersistentData().m_128451_("AgathaReputation") : player.getPersistentData().m_128451_("MasonReputation");
                            if (rep <= ConscriptionRules.HOSTILE_AT_OR_BELOW) {
                                isValidEnemy = true;
                            }
                        }
                    }

                    if (isValidEnemy) {
                        String radarTag = isAgatha ? "AgathaRadarTime" : "MasonRadarTime";
                        long lastRadarTime = potentialEnemy.getPersistentData().m_128454_(radarTag);

                        // If this faction hasn't spotted this enemy in the last 10 seconds and it isn't our direct target
                        if (currentTime - lastRadarTime > 200 && potentialEnemy != troop.m_5448_()) {
                            foundNewEnemy = true;
                        }

                        // The stamp is written for every enemy, the troop's own target included,
                        // so an enemy that stays within range of scanning troops of the faction
                        // keeps being refreshed and does not count as fresh again.
                        potentialEnemy.getPersistentData().m_128356_(radarTag, currentTime);
                    }
                }

                if (foundNewEnemy) {
                    long lastBark = isAgatha ? lastAgathaBarkTime : lastMasonBarkTime;
                    
                    // Implements a hard 1-minute global cooldown (1200 ticks) to prevent sound clipping
                    if (currentTime - lastBark > 1200) {
                        SoundEvent incomingSound = getIncomingSoundFor(troop.m_6095_());
                        if (incomingSound != null) {
                            troop.m_5496_(incomingSound, 2.0F, troop.m_6100_());
                            // The cooldown only restarts when a sound was found, so a troop type
                            // with no incoming sound never holds back its faction's shout.
                            if (isAgatha) lastAgathaBarkTime = currentTime;
                            else lastMasonBarkTime = currentTime;
                        }
                    }
                }
            }
        }
    }

    private static SoundEvent getIncomingSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get()) return ModSounds.AGATHA_KNIGHT_INCOMING.get();
        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get()) return ModSounds.AGATHA_VANGUARD_INCOMING.get();
        if (type == ModEntities.AGATHA_MAA.get()) return ModSounds.AGATHA_MAA_INCOMING.get();
        if (type == ModEntities.AGATHA_ARCHER.get()) return ModSounds.AGATHA_ARCHER_INCOMING.get();
        
        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get()) return ModSounds.MASON_KNIGHT_INCOMING.get();
        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get()) return ModSounds.MASON_VANGUARD_INCOMING.get();
        if (type == ModEntities.MASON_MAA.get()) return ModSounds.MASON_MAA_INCOMING.get();
        if (type == ModEntities.MASON_ARCHER.get()) return ModSounds.MASON_ARCHER_INCOMING.get();
        
        return null; // Other mobs do not vocalize world shouts
    }
}
