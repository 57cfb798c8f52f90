/*
 * Builds the predicate that the faction goals use to decide whether a living entity is an enemy.
 * The reputation key is matched against the ConscriptFaction values once, when the predicate is
 * built, not on every test. The returned lambda then checks, in order: null, self or dead; the
 * own-faction tag; the enemy-faction tag; players; and lastly hostile mobs that are not neutral.
 */
package velvetro.tkvm_enemies.entity.ai;

import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.event.ReputationManager;

// Shared "who counts as an enemy" logic for the faction goals.
public final class FactionTargeting {
    private FactionTargeting() {}

    // Everything the given faction hunts, as a target predicate; players count at reputation -5 or below.
    public static Predicate<LivingEntity> enemiesOf(Mob self, TagKey<EntityType<?>> ownFaction,
            TagKey<EntityType<?>> enemyFaction, String reputationKey) {
        return enemiesOf(self, ownFaction, enemyFaction, reputationKey, -5);
    }

    // Players are judged by ReputationManager when the reputation key belongs to a conscript faction, otherwise
    // by their stored reputation value against hostileAtOrBelow.
    public static Predicate<LivingEntity> enemiesOf(Mob self, TagKey<EntityType<?>> ownFaction,
            TagKey<EntityType<?>> enemyFaction, String reputationKey, int hostileAtOrBelow) {
        ConscriptFaction own = null;
        // There is no break, so if two factions share a key the last one wins; if no faction
        // matches, own stays null and players are judged by their stored value.
        for (ConscriptFaction faction : ConscriptFaction.values()) {
            if (faction.reputationKey().equals(reputationKey)) own = faction;
        }
        // Copied into a local that is never reassigned, so the lambda can capture it.
        ConscriptFaction faction = own;
        return target -> {
            if (target == null || target == self || !target.m_6084_()) return false;
            // The own-faction tag is checked before the enemy-faction tag, so an entity carrying
            // both tags is never an enemy.
            if (target.m_6095_().m_204039_(ownFaction)) return false;
            if (target.m_6095_().m_204039_(enemyFaction)) return true;
            if (target instanceof Player player) {
                // Players for which m_7500_ or m_5833_ is true are never targets, whatever their
                // reputation.
                if (player.m_7500_() || player.m_5833_()) return false;
                return faction != null ? ReputationManager.isEnemy(player, faction)
                        : player.getPersistentData().m_128451_(reputationKey) <= hostileAtOrBelow;
            }
            // Other hostile mobs count, unless they are neutral ones.
            return target instanceof Enemy && !(target instanceof NeutralMob);
        };
    }
}
