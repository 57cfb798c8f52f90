/*
 * Gives hostile vanilla mobs a goal to attack faction units as they join a level. Only Mob
 * instances that implement Enemy, have a minecraft namespace type id and pass shouldHuntFactions
 * get the goal. The goal accepts any living entity whose type is in the tkvm_all_enemies tag, and
 * spiders are further limited by isHuntingHours each time a candidate is tested.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {
    /**
     * Entity type tag listing what the added goal may target.
     */
    private static final TagKey<EntityType<?>> FACTION_TARGETS =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("tkvm_enemies", "tkvm_all_enemies"));

    /**
     * Entity type tag listing hostile types that never receive the goal.
     */
    private static final TagKey<EntityType<?>> IGNORES_FACTIONS =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("tkvm_enemies", "ignores_factions"));

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if(event.getLevel().m_5776_()) return;

        if(event.getEntity() instanceof Mob mob) {
            if(mob instanceof Enemy) {
                // Types registered under any namespace other than minecraft are left alone.
                if(!EntityType.m_20613_(mob.m_6095_()).m_135827_().equals("minecraft")) return;
                if(!shouldHuntFactions(mob)) return;

                // Added at priority 2 in the mob's goal list; the predicate runs for each
                // candidate, so isHuntingHours is checked again every time rather than fixed when
                // the mob joins.
                mob.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                        mob,
                        LivingEntity.class,
                        true,
                        target -> target.m_6095_().m_204039_(FACTION_TARGETS)
                                && isHuntingHours(mob)
                ));
            }
        }
    }

    /**
     * Neutral mobs, piglins, the ender dragon and the wither are excluded by class before the tag
     * is consulted.
     */
    private static boolean shouldHuntFactions(Mob mob) {
        if(mob instanceof NeutralMob) return false;
        if(mob instanceof AbstractPiglin) return false;
        if(mob instanceof EnderDragon || mob instanceof WitherBoss) return false;

        return !mob.m_6095_().m_204039_(IGNORES_FACTIONS);
    }

    /**
     * Spiders qualify only while the mob's returned value is below 0.5; every other type always
     * passes.
     */
    private static boolean isHuntingHours(Mob mob) {
        if(mob instanceof Spider) {
            return mob.m_213856_() < 0.5F;
        }
        return true;
    }
}
