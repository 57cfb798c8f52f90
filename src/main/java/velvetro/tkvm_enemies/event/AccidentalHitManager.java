package velvetro.tkvm_enemies.event;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

/**
 * Cancels damage that Agatha and Mason faction mobs deal to their own faction or to any player
 * while aiming at someone else.
 */
public class AccidentalHitManager {

    @SubscribeEvent
    public static void onAccidentalHit(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return; // Server-side only
        
        LivingEntity victim = event.getEntity();
        Entity trueSource = event.getSource().m_7639_(); // Gets the mob actually responsible for the hit
        
        if (trueSource instanceof Mob attacker) {
            boolean isAgatha = attacker.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = attacker.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (isAgatha || isMason) {
                LivingEntity intendedTarget = attacker.m_5448_();
                
                // If there is a target, and they are hitting someone who ISN'T that target (Friendly Fire / Accident)
                if (intendedTarget != null && victim != intendedTarget && victim != attacker) {
                    
                    // Check if the victim is an ally or the player
                    boolean victimIsAlly = (isAgatha && victim.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) ||
                                           (isMason && victim.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION));
                    boolean victimIsPlayer = victim instanceof Player;
                    
                    // Allies count only within the attacker's own faction. A player is covered
                    // whatever their reputation.
                    if (victimIsAlly || victimIsPlayer) {
                        // 1. THE REVERT: Cancel the hit before it goes through, so the victim
                        // never records the attacker
                        event.setCanceled(true);
                        
                        // 2. THE CLARIFICATION: Stop a mob victim from retaliating against the attacker.
                        if (victim instanceof Mob mobVictim) {
                            mobVictim.m_6703_(null); // Break the retaliation loop
                            // The target is cleared only when it points at this attacker, so a
                            // victim busy with another enemy keeps fighting it.
                            if (mobVictim.m_5448_() == attacker) {
                                mobVictim.m_6710_(null); // Calm down them too
                            }
                        }

                        // 3. THE APOLOGY: Play a sorry sound (with a 5-second cooldown so they don't spam it)
                        long currentTime = attacker.m_9236_().m_46467_(); // Game time
                        // The cooldown lives on the attacker, so each mob apologises on its own
                        // timer.
                        long lastApology = attacker.getPersistentData().m_128454_("LastApologyTime");
                        
                        // Strictly more than 100 ticks must pass since the last recorded apology.
                        if (currentTime - lastApology > 100) { // 100 ticks = 5 seconds
                            SoundEvent sorrySound = getSorrySoundFor(attacker.m_6095_());
                            if (sorrySound != null) {
                                attacker.m_9236_().m_5594_(null, attacker.m_20183_(), sorrySound, SoundSource.HOSTILE, 1.0F, attacker.m_6100_());
                                // The time is stored only when a sound played. Types with no sorry
                                // sound, such as MASON_ARCHER, never set it.
                                attacker.getPersistentData().m_128356_("LastApologyTime", currentTime);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Elite variants share the base type's sound. Any other type gives null and stays silent.
     */
    private static SoundEvent getSorrySoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get()) return ModSounds.AGATHA_KNIGHT_SORRY.get();
        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get()) return ModSounds.AGATHA_VANGUARD_SORRY.get();
        if (type == ModEntities.AGATHA_MAA.get()) return ModSounds.AGATHA_MAA_SORRY.get();
        if (type == ModEntities.AGATHA_ARCHER.get()) return ModSounds.AGATHA_ARCHER_SORRY.get();
        
        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get()) return ModSounds.MASON_KNIGHT_SORRY.get();
        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get()) return ModSounds.MASON_VANGUARD_SORRY.get();
        if (type == ModEntities.MASON_MAA.get()) return ModSounds.MASON_MAA_SORRY.get();
        
        return null;
    }
}
