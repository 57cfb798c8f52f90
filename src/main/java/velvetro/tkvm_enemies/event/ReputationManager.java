/*
 * Tracks each player's standing with every ConscriptFaction in the player's persistent data. Kills
 * by the player or by the player's conscripts lower standing with the victim's faction and may
 * feed int assist pools of other factions, while addHealing feeds a float healing pool; both pools
 * convert into reputation points through modifyReputation. That method clamps reputation to -8..8,
 * sets the enemy, honored and betrayed flags, grants advancements and messages the player. All of
 * this data, plus lifetime point counters, is copied onto the new player entity after a death.
 */
package velvetro.tkvm_enemies.event;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.ConscriptionRules;
import velvetro.tkvm_enemies.init.ModAdvancements;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ReputationManager {

    /**
     * Amount the victim's bounds are grown by when looking for faction units that were fighting
     * it.
     */
    private static final double ASSIST_RADIUS = 16.0;

    /**
     * Lifetime counters of reputation points gained from each source, shared across factions and
     * used only for advancement tiers.
     */
    private static final String HEALING_POINTS_KEY = "HealingPointsEarned";
    private static final String TRIBUTE_POINTS_KEY = "TributePointsEarned";
    private static final String ASSIST_POINTS_KEY = "AssistPointsEarned";

    /**
     * The credited player is the killer when it is a Player, or the owner of a conscript Mob
     * killer, in which case teamFaction becomes that conscript's faction; any other killer, or a
     * conscript without an owner, ends handling.
     */
    @SubscribeEvent
    public static void onFactionKill(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        Entity killer = event.getSource().m_7639_();
        Player player;
        ConscriptFaction teamFaction = null;

        if (killer instanceof Player p) {
            player = p;
        } else if (killer instanceof Mob m && ConscriptionManager.isConscript(m)) {
            player = ConscriptionManager.getOwner(m);
            teamFaction = ConscriptFaction.of(m);
        } else {
            return;
        }
        if (player == null) return;
        boolean byTeam = teamFaction != null;

        // A faction victim costs the credited player one point with that faction even when a
        // conscript made the kill.
        ConscriptFaction victimFaction = ConscriptFaction.of(victim);
        if (victimFaction != null) {
            modifyReputation(player, victimFaction, -1);
            ConscriptUnit unit = ConscriptUnit.of(victim.m_6095_());
            if (unit != null && unit.isElite() && player instanceof ServerPlayer sp) {
                // AGATHA elites grant lion_slayer; elites of any other faction grant
                // order_breaker.
                ModAdvancements.grant(sp, victimFaction == ConscriptFaction.AGATHA ? ModAdvancements.LION_SLAYER : ModAdvancements.ORDER_BREAKER);
            }
        }

        // Each faction other than the victim's can earn assist: 5 points when the victim belongs
        // to that faction's opposing faction, 2 when the victim is a factionless Enemy, and
        // nothing otherwise.
        for (ConscriptFaction faction : ConscriptFaction.values()) {
            if (faction == victimFaction) continue;

            boolean enemyUnit   = victimFaction == faction.opposing(); // victim is a *rival* faction
            boolean monster     = victimFaction == null && victim instanceof Enemy;
            if (!enemyUnit && !monster) continue;

            // The killing conscript's own faction is credited without a check; other factions only
            // when isFightingFaction finds them engaged with the victim.
            if (faction != teamFaction && !isFightingFaction(victim, faction, player)) continue;

            addAssist(player, faction, enemyUnit ? ConscriptionRules.ENEMY_UNIT_ASSIST : ConscriptionRules.MONSTER_ASSIST, byTeam);
        }
    }

    /* True if the victim was targeting a unit of the given faction, or a nearby
       unit of that faction was targeting the victim; the player's own conscripts
       don't count. */
    private static boolean isFightingFaction(LivingEntity victim, ConscriptFaction faction,
                                             Player player) {
        // The victim's own target is tested first, then the area scan; a match in either is
        // enough.
        if (victim instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            if (target != null
                    && target.m_6095_().m_204039_(faction.tag())
                    && !ConscriptionManager.isOwnedBy(target, player)) {
                return true;
            }
        }
        // The radius limits only the scan; the victim's direct target counts at any distance.
        AABB area = victim.m_20191_().m_82400_(ASSIST_RADIUS);
        return !victim.m_9236_().m_6443_(Mob.class, area, unit ->
                unit.m_6095_().m_204039_(faction.tag())
                        && unit.m_5448_() == victim
                        && !ConscriptionManager.isOwnedBy(unit, player)
        ).isEmpty();
    }

    /* Adds assist points to the faction's pool and raises reputation each time
       the pool covers the cost of the next reputation point. */
    private static void addAssist(Player player, ConscriptFaction faction, int points, boolean byTeam) {
        CompoundTag data = player.getPersistentData();
        int rep = data.m_128451_(faction.reputationKey());

        // At 8 or more the method returns silently, before the enemy check and without touching
        // the pool.
        if (rep >= ConscriptionRules.MAX_REPUTATION) return;
        // An enemy of the faction gets the rejection text and its stored pool is left as it was.
        if (isEnemy(player, faction)) {
            player.m_5661_(
                    Component.m_237113_("The " + faction.pluralName() + " reject your aid. "
                            + "Only a monastery can redeem you now.").m_130940_(ChatFormatting.RED),
                    true);
            return;
        }

        // The cost is ten times reputationPointCost at the current level. If that returned 1 and
        // then 2, a pool of 7 plus 5 gives 12, spends 10 for one point and keeps 2 against a new
        // cost of 20.
        int pool = data.m_128451_(faction.assistKey()) + points;
        int cost = ConscriptionRules.reputationPointCost(rep) * ConscriptionRules.ASSIST_POINTS_PER_TRIBUTE;

        boolean raised = false;
        while (pool >= cost && rep < ConscriptionRules.MAX_REPUTATION) {
            pool -= cost;
            modifyReputation(player, faction, 1);
            // Reputation is re-read after each raise, so the next cost and the loop bound follow
            // the value modifyReputation actually stored.
            rep = data.m_128451_(faction.reputationKey());
            cost = ConscriptionRules.reputationPointCost(rep) * ConscriptionRules.ASSIST_POINTS_PER_TRIBUTE;
            raised = true;
            // Each point gained counts once toward the brothers_in_arms tiers.
            recordAssistPoint(player);
        }

        // Once the top is reached any leftover pool is dropped, so nothing is banked past 8.
        if (rep >= ConscriptionRules.MAX_REPUTATION) pool = 0;
        data.m_128405_(faction.assistKey(), pool);

        // Progress text appears only when no point was gained, since each gain is already
        // announced by modifyReputation.
        if (!raised) {
            String who = byTeam ? "Your team aided the " : "You aided the ";
            player.m_5661_(
                    Component.m_237113_(who + faction.pluralName() + " (" + pool + "/" + cost + ")")
                            .m_130940_(faction.chatColor()),
                    true);
        }
    }

    /* Credits healed health toward reputation through the faction's own
       healing pool. */
    public static void addHealing(Player player, ConscriptFaction faction, float healed) {
        // Zero or negative healing does nothing, not even a message.
        if (healed <= 0) return;
        CompoundTag data = player.getPersistentData();
        int rep = data.m_128451_(faction.reputationKey());

        // Unlike addAssist, enemies are rejected before the cap check, and a player at 8 gets a
        // message instead of silence.
        if (isEnemy(player, faction)) {
            player.m_5661_(
                    Component.m_237113_("The " + faction.pluralName() + " reject your aid. "
                            + "Only a monastery can redeem you now.").m_130940_(ChatFormatting.RED),
                    true);
            return;
        }

        if (rep >= ConscriptionRules.MAX_REPUTATION) {
            player.m_5661_(
                    Component.m_237113_("You tended the wounded " + faction.pluralName()
                            + ". You already hold their highest honor.").m_130940_(faction.chatColor()),
                    true);
            return;
        }

        // Same conversion as addAssist, but in float health at twenty times the cost; if
        // reputationPointCost returned 1, healing 25 on an empty pool gains one point and stores
        // 5.
        float pool = data.m_128457_(faction.healingKey()) + healed;
        float cost = ConscriptionRules.reputationPointCost(rep) * ConscriptionRules.HEALTH_PER_TRIBUTE;

        boolean raised = false;
        while (pool >= cost && rep < ConscriptionRules.MAX_REPUTATION) {
            pool -= cost;
            modifyReputation(player, faction, 1);
            rep = data.m_128451_(faction.reputationKey());
            cost = ConscriptionRules.reputationPointCost(rep) * ConscriptionRules.HEALTH_PER_TRIBUTE;
            raised = true;
            recordHealingPoint(player);
        }

        if (rep >= ConscriptionRules.MAX_REPUTATION) pool = 0;
        data.m_128350_(faction.healingKey(), pool);

        if (!raised) {
            // Both numbers are truncated by the casts, so a pool of 19.6 against 20 shows as
            // 19/20.
            player.m_5661_(
                    Component.m_237113_("You tended the wounded " + faction.pluralName()
                            + " (" + (int) pool + "/" + (int) cost + " health)")
                            .m_130940_(faction.chatColor()),
                    true);
        }
    }

    /**
     * Lifetime point counts handed to grantTiers for the tribute and assist counters; the healing
     * counter checks the same 3, 5 and 10 inline.
     */
    private static final int[] TIERS = {3, 5, 10};

    /**
     * Counts one lifetime tribute point and passes the new total to grantTiers with the benefactor
     * names.
     */
    public static void recordTributePoint(Player player) {
        CompoundTag data = player.getPersistentData();
        int earned = data.m_128451_(TRIBUTE_POINTS_KEY) + 1;
        data.m_128405_(TRIBUTE_POINTS_KEY, earned);
        if (player instanceof ServerPlayer sp) {
            ModAdvancements.grantTiers(sp, earned, TIERS, ModAdvancements.BENEFACTOR_1, ModAdvancements.BENEFACTOR_2, ModAdvancements.BENEFACTOR_3);
        }
    }

    private static void recordAssistPoint(Player player) {
        CompoundTag data = player.getPersistentData();
        int earned = data.m_128451_(ASSIST_POINTS_KEY) + 1;
        data.m_128405_(ASSIST_POINTS_KEY, earned);
        if (player instanceof ServerPlayer sp) {
            ModAdvancements.grantTiers(sp, earned, TIERS, ModAdvancements.BROTHERS_IN_ARMS_1, ModAdvancements.BROTHERS_IN_ARMS_2, ModAdvancements.BROTHERS_IN_ARMS_3);
        }
    }

    private static void recordHealingPoint(Player player) {
        CompoundTag data = player.getPersistentData();
        int earned = data.m_128451_(HEALING_POINTS_KEY) + 1;
        data.m_128405_(HEALING_POINTS_KEY, earned);
        if (player instanceof ServerPlayer sp) {
            // Every reached threshold is requested on each call, not only the one just crossed.
            if (earned >= 3)  ModAdvancements.grant(sp, ModAdvancements.COMBAT_MEDIC_1);
            if (earned >= 5)  ModAdvancements.grant(sp, ModAdvancements.COMBAT_MEDIC_2);
            if (earned >= 10) ModAdvancements.grant(sp, ModAdvancements.COMBAT_MEDIC_3);
        }
    }

   /**
    * Overload that takes the key, display name and color from the faction.
    */
   public static void modifyReputation(Player player, ConscriptFaction faction, int amount) {
        modifyReputation(player, faction.reputationKey(), amount, faction.pluralName(), faction.chatColor());
    }

    /**
     * Counts as an enemy while the stored flag is set or reputation is -5 or less; because the
     * flag is cleared only at 0, a player who fell to -5 and climbed back to -3 is still an enemy.
     */
    public static boolean isEnemy(Player player, ConscriptFaction faction) {
        CompoundTag data = player.getPersistentData();
        return data.m_128471_(faction.enemyStateKey()) || data.m_128451_(faction.reputationKey()) <= ConscriptionRules.HOSTILE_AT_OR_BELOW;
    }

    /**
     * Maps a reputation key back to its faction; a key matching no faction gives null, which skips
     * all flag, honor and resign handling below.
     */
    private static @Nullable ConscriptFaction factionOfKey(String tag) {
        for (ConscriptFaction faction : ConscriptFaction.values()) {
            if (faction.reputationKey().equals(tag)) return faction;
        }
        return null;
    }

    public static void modifyReputation(Player player, String tag, int amount,
                                        String factionName, ChatFormatting enemyColor) {
        // The new value is clamped to -8..8; when clamping leaves it unchanged, for example -1
        // while at -8, the method returns with no flags, advancements or messages.
        int currentRep = player.getPersistentData().m_128451_(tag);
        int newRep = Math.max(ConscriptionRules.MIN_REPUTATION,
                Math.min(ConscriptionRules.MAX_REPUTATION, currentRep + amount));
        if (currentRep == newRep) return;

        player.getPersistentData().m_128405_(tag, newRep);
        // root is requested on every real change, up or down.
        if (player instanceof ServerPlayer sp) ModAdvancements.grant(sp, ModAdvancements.ROOT);

        ConscriptFaction faction = factionOfKey(tag);
        if (faction != null) {
            CompoundTag data = player.getPersistentData();
            boolean wasEnemy = data.m_128471_(faction.enemyStateKey());
            // The flag is set only when first crossing to -5 or below, so public_enemy and the
            // betrayal checks do not repeat on further drops.
            if (newRep <= ConscriptionRules.HOSTILE_AT_OR_BELOW && !wasEnemy) {
                data.m_128379_(faction.enemyStateKey(), true);

                if (isEnemy(player, faction.opposing()) && player instanceof ServerPlayer sp) {
                    ModAdvancements.grant(sp, ModAdvancements.PUBLIC_ENEMY);
                }
                // Falling out with a faction that had honored the player marks it betrayed;
                // holding 8 with the opposing faction at that moment grants double_crosser.
                if (data.m_128471_(faction.honoredKey())) {
                    data.m_128379_(faction.betrayedKey(), true);
                    if (data.m_128451_(faction.opposing().reputationKey()) >= ConscriptionRules.MAX_REPUTATION
                            && player instanceof ServerPlayer sp) {
                        ModAdvancements.grant(sp, ModAdvancements.DOUBLE_CROSSER);
                    }
                }
            } else if (newRep >= 0 && wasEnemy) {
                // The flag is cleared only once reputation is back at 0 or above, not when it
                // rises past -5.
                data.m_128379_(faction.enemyStateKey(), false);
                player.m_213846_(Component.m_237113_("The " + factionName
                                + " no longer consider you an enemy.")
                        .m_130940_(ChatFormatting.GREEN));
            }
        }

        // Runs on every change while the player counts as an enemy, including gains that still
        // leave reputation below 0.
        if (faction != null && isEnemy(player, faction) && player instanceof ServerPlayer sp) {
            ConscriptionManager.resignIfDisgraced(sp, faction);
        }
        // Honored is set on reaching 8 and is never cleared in this class, so it stays after
        // reputation later falls.
        if (faction != null && newRep >= ConscriptionRules.MAX_REPUTATION) {
            CompoundTag data = player.getPersistentData();
            data.m_128379_(faction.honoredKey(), true);
            if (player instanceof ServerPlayer sp) {
                ModAdvancements.grant(sp, faction == ConscriptFaction.AGATHA
                        ? ModAdvancements.HONORED_AGATHA : ModAdvancements.HONORED_MASON);
            }
            /* Reaching top honor with this faction after betraying the opposing one. */
            if (data.m_128471_(faction.opposing().betrayedKey())
                    && player instanceof ServerPlayer sp) {
                ModAdvancements.grant(sp, ModAdvancements.DOUBLE_CROSSER);
            }
        }

        if (newRep > currentRep) {
            player.m_213846_(Component.m_237113_("You have gained favor with the " + factionName + ".").m_130940_(ChatFormatting.GREEN));
        } else {
            player.m_213846_(Component.m_237113_("You have lost favor with the " + factionName + ".").m_130940_(ChatFormatting.RED));

            // The enemy warning fires only when the new value is exactly -5, so a loss that jumps
            // past -5 sets the flag without this text.
            if (newRep == ConscriptionRules.HOSTILE_AT_OR_BELOW) {
                player.m_213846_(Component.m_237113_("The " + factionName + " now consider you an enemy!").m_130944_(enemyColor, ChatFormatting.BOLD));
            }
        }
    }

    /**
     * Runs only for a respawn after death and copies each faction's reputation, tribute, assist,
     * healing and flag keys plus the three lifetime counters; keys not listed here are not carried
     * over by this handler.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;

        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();

        for (ConscriptFaction faction : ConscriptFaction.values()) {
            newData.m_128405_(faction.reputationKey(), oldData.m_128451_(faction.reputationKey()));
            newData.m_128405_(faction.tributeKey(), oldData.m_128451_(faction.tributeKey()));
            newData.m_128405_(faction.assistKey(), oldData.m_128451_(faction.assistKey()));
            // The healing pool is copied as a float to match how addHealing stores it; the other
            // keys are ints or booleans.
            newData.m_128350_(faction.healingKey(), oldData.m_128457_(faction.healingKey()));
            newData.m_128379_(faction.enemyStateKey(), oldData.m_128471_(faction.enemyStateKey()));
            newData.m_128379_(faction.honoredKey(), oldData.m_128471_(faction.honoredKey()));
            newData.m_128379_(faction.betrayedKey(), oldData.m_128471_(faction.betrayedKey()));
        }

        newData.m_128405_(HEALING_POINTS_KEY, oldData.m_128451_(HEALING_POINTS_KEY));
        newData.m_128405_(TRIBUTE_POINTS_KEY, oldData.m_128451_(TRIBUTE_POINTS_KEY));
        newData.m_128405_(ASSIST_POINTS_KEY, oldData.m_128451_(ASSIST_POINTS_KEY));
    }
}
