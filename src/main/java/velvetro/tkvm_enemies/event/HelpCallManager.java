/*
 * Gives faction troops a one-time, delayed shout for help when badly hurt, checked on each
 * server-side tick of a living entity. The health check arms a countdown kept in the entity's
 * persistent data, and the countdown block on later ticks decrements it and plays the type's help
 * sound when it reaches zero. Because the countdown block runs before the health check in the same
 * handler, a delay armed on one tick only starts counting on the next.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

public class HelpCallManager {

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || !entity.m_6084_()) return;

        // 1. Handle the Shout Delay Timer
        int shoutDelay = entity.getPersistentData().m_128451_("HelpShoutDelay");
        // A missing key reads as 0, so entities that never armed the countdown skip this block; a
        // delay of 15 plays the sound on the 15th tick after arming.
        if (shoutDelay > 0) {
            shoutDelay--;
            entity.getPersistentData().m_128405_("HelpShoutDelay", shoutDelay);

            // Time's up! Play the shout
            if (shoutDelay <= 0) {
                SoundEvent helpSound = getHelpSoundFor(entity.m_6095_());
                if (helpSound != null) {
                    entity.m_5496_(helpSound, 1.0F, entity.m_6100_());
                }
            }
        }

        // 2. Monitor health for a low-HP help call
        if (entity.f_19797_ % 1 == 0) {
            boolean isAgatha = entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (isAgatha || isMason) {
                float currentHealth = entity.m_21223_();
                // With 40 max health the threshold is 10, so the check fires at 10 health or less.
                float threshold = entity.m_21233_() * 0.25F; // 25% health

                if (currentHealth <= threshold) {
                    // The flag is set before the 35% roll and is never cleared in this handler, so
                    // a troop that fails the roll, or heals above 25% and drops again, gets no
                    // second roll while its persistent data keeps the flag.
                    boolean hasEvaluatedHelp = entity.getPersistentData().m_128471_("HasEvaluatedHelp");
                    
                    // Only act ONCE per life to prevent looping chaos
                    if (!hasEvaluatedHelp) {
                        entity.getPersistentData().m_128379_("HasEvaluatedHelp", true);
                        
                        // 35% chance for this entity to call for help
                        if (entity.m_217043_().m_188501_() <= 0.35F) {
                            entity.getPersistentData().m_128405_("HelpShoutDelay", 15); // 0.75 seconds delay
                        }
                    }
                }
            }
        }
    }

    /**
     * Types not matched here, including a faction type with no listed help sound, get null, so
     * their countdown ends without any sound.
     */
    private static SoundEvent getHelpSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get()) return ModSounds.AGATHA_KNIGHT_HELP.get();
        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get()) return ModSounds.AGATHA_VANGUARD_HELP.get();
        if (type == ModEntities.AGATHA_MAA.get()) return ModSounds.AGATHA_MAA_HELP.get();
        if (type == ModEntities.AGATHA_ARCHER.get()) return ModSounds.AGATHA_ARCHER_HELP.get();
        
        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get()) return ModSounds.MASON_KNIGHT_HELP.get();
        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get()) return ModSounds.MASON_VANGUARD_HELP.get();
        if (type == ModEntities.MASON_MAA.get()) return ModSounds.MASON_MAA_HELP.get();

        return null; // Other mobs do not shout for help
    }
}
