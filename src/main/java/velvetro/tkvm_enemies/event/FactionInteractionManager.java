/*
 * Drives how two tagged troop factions (AGATHA_FACTION and MASON_FACTION) react to players and to
 * combat, all through static Forge event handlers. When a player interacts with a troop, the held
 * item is treated either as an isHealingPotion or as tribute, and ReputationManager updates the
 * player's standing. Any unspent tribute is banked in the player's persistent data. Hurt, death
 * and per-entity tick events play sounds: taunts after a hit streak, apologies for friendly fire,
 * victory laughs, incoming warnings, calls for help and thanks for kills. Per-entity state lives
 * in each entity's persistent-data tags, while cooldowns that span a whole faction live in static
 * fields. Each sound is chosen by entity type through the get...SoundFor lookups, which return
 * null for unlisted types so the caller plays nothing.
 */
package velvetro.tkvm_enemies.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionConfig;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.conscription.ConscriptionRules;
import velvetro.tkvm_enemies.conscription.Currency;
import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModSounds;
import velvetro.tkvm_enemies.init.ModTags;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FactionInteractionManager {

    private static final int HOSTILE_THRESHOLD = -5;

    // GIFTS
    @SubscribeEvent
    public static void onInteractWithTroop(PlayerInteractEvent.EntityInteract event) {
        // Runs when a player interacts with an entity. The order of the checks matters. Hostility
        // is tested first, so an enemy can neither heal a troop nor pay it. Then come the
        // isHealingPotion branch, the tribute branch, and a chat hint for other currency. Every
        // handled branch sets a cancellation result and cancels the event, so nothing else handles
        // that click. The final hint branch leaves the event untouched. Targets that are not a
        // Mob, or for which ConscriptFaction.of returns null, are ignored.
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        Entity target = event.getTarget();
        ItemStack itemInHand = event.getItemStack();

        if (!(target instanceof Mob troop)) return;

        ConscriptFaction faction = ConscriptFaction.of(troop);
        if (faction == null) return;

        String factionName = faction.pluralName();
        // The player's persistent data holds both the reputation tag and the banked tribute pool,
        // each under a key supplied by the faction.
        CompoundTag data = player.getPersistentData();
        // currentReputation is read once, before any change. The tribute loop rereads the tag
        // because modifyReputation may change it.
        int currentReputation = data.m_128451_(faction.reputationKey());

        // reuse existing enemy helper
        boolean isHostile = ReputationManager.isEnemy(player, faction);

        // Both Potions constants count as healing. Further down, the f_43581_ one heals 8 and the
        // other heals 4.
        boolean isHealingPotion = itemInHand.m_150930_(Items.f_42589_)
                && (PotionUtils.m_43579_(itemInHand) == Potions.f_43623_ || PotionUtils.m_43579_(itemInHand) == Potions.f_43581_);

        // tributeValueOf returns 0 for anything that is not tribute, so isTribute is just a
        // positive-value test.
        int tributeValue = tributeValueOf(itemInHand);
        boolean isTribute = tributeValue > 0;

        // hostiles refuse both tribute and healing
        if (isHostile && (isTribute || isHealingPotion)) {
            // The method returns before any consumption, so a refused player keeps the item and
            // the troop plays its refusal sound.
            player.m_5661_(Component.m_237113_("The " + factionName + " consider you an enemy and refuse your aid!").m_130940_(ChatFormatting.RED), true);
            playRefusalBark(troop);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // healing potion
        if (isHealingPotion) {
            // A troop whose current value is at or above its maximum gets no heal, and the player
            // keeps the potion.
            if (troop.m_21223_() >= troop.m_21233_()) {
                player.m_5661_(Component.m_237113_("This soldier isn't wounded.").m_130940_(ChatFormatting.GRAY), true);
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
            float healAmount = PotionUtils.m_43579_(itemInHand) == Potions.f_43581_ ? 8.0F : 4.0F;
            // actualHealed is capped at the room the troop has left, while the full healAmount
            // goes to m_5634_. Example: maximum 20, current 17, the f_43581_ potion. healAmount is
            // 8 and actualHealed is min(8, 3) = 3. The value 3 is what addHealing records.
            float actualHealed = Math.min(healAmount, troop.m_21233_() - troop.m_21223_());
            troop.m_5634_(healAmount);

            // Players for whom m_7500_ is true keep the potion and get no bottle. Everyone else
            // loses one item and is given an f_42590_ stack. If m_36054_ cannot add that stack to
            // the inventory, it is passed to m_36176_ instead.
            if (!player.m_7500_()) {
                itemInHand.m_41774_(1);
                ItemStack bottle = new ItemStack(Items.f_42590_);
                if (!player.m_150109_().m_36054_(bottle)) {
                    player.m_36176_(bottle, false);
                }
            }

            playThankYouBark(troop);
            // Healing always plays the thank-you sound. Standing is withheld only when
            // ConscriptionManager reports that the player owns this troop and
            // OWN_TEAM_HEALING_EARNS_STANDING is false.
            boolean ownTeam = ConscriptionManager.isOwnedBy(troop, player);
            if (ownTeam && !ConscriptionConfig.OWN_TEAM_HEALING_EARNS_STANDING.get()) {
                player.m_5661_(Component.m_237113_("You tended your " + troop.m_6095_().m_20676_().getString() + ". Healing your own team earns no standing.").m_130940_(ChatFormatting.GRAY), true);
            } else {
                ReputationManager.addHealing(player, faction, actualHealed);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // tribute (diamonds or netherite)
        if (isTribute) {
            // Reputation is capped at 8. At or above the cap, tribute is refused before
            // consumeItem runs, so the player keeps the item.
            if (currentReputation >= ConscriptionRules.MAX_REPUTATION) {
                player.m_5661_(Component.m_237113_("You already hold the " + factionName + "' highest honor.").m_130940_(faction.chatColor()), true);
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
            // The item is taken before conversion, so even a partial payment is banked. The pool
            // is the leftover stored under tributeKey plus this item's value.
            consumeItem(player, event.getHand(), itemInHand);
            int pool = data.m_128451_(faction.tributeKey()) + tributeValue;

            int rep = currentReputation;
            // Each loop pass pays the current point's cost from the pool, asks ReputationManager
            // for one point, then rereads the stored reputation so
            // ConscriptionRules.reputationPointCost can price the next point. The loop ends when
            // the pool cannot pay or the reread value reaches 8. Example with a cost of 3 at every
            // level and a banked pool of 2: one f_42418_ (4) makes a pool of 6, which buys two
            // points and leaves 0. One f_42415_ makes a pool of 3, which buys one point.
            int cost = ConscriptionRules.reputationPointCost(rep);
            boolean raised = false;
            while (pool >= cost && rep < ConscriptionRules.MAX_REPUTATION) {
                pool -= cost;
                ReputationManager.modifyReputation(player, faction, 1);

                // recordTributePoint is called once per point gained, not once per item.
                ReputationManager.recordTributePoint(player);

                rep = data.m_128451_(faction.reputationKey());
                cost = ConscriptionRules.reputationPointCost(rep);
                raised = true;
            }

            // At the cap the leftover is discarded, since no further point could use it. Below the
            // cap the remainder is written back for the next tribute.
            if (rep >= ConscriptionRules.MAX_REPUTATION) pool = 0;
            data.m_128405_(faction.tributeKey(), pool);
            // Only one thank-you sound plays even when several points were bought. When no point
            // was bought, the player is told the remaining cost instead.
            if (raised) {
                playThankYouBark(troop);
            } else {
                // still toward the next point
                int needed = cost - pool;
                // needed is measured in f_42415_ units, since those count 1 in the pool. Example:
                // a cost of 3 and a pool of 1 shows "2 more diamonds". The singular form is used
                // only when needed is exactly 1.
                player.m_5661_(Component.m_237113_("Tribute accepted. " + needed + " more diamond" + (needed == 1 ? "" : "s") + " for the next mark of favor.").m_130940_(faction.chatColor()), true);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // wrong currency nudge
        if (Currency.isCurrency(itemInHand)) {
            // This branch only sends a message. The event is not canceled, so the click proceeds
            // as if this handler had done nothing.
            player.m_5661_(Component.m_237113_("The " + factionName + " take only diamonds or netherite as tribute. Hire them with a Conscription Manuscript.").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    /**
     * Pool value per held item: the f_42415_ item counts 1 and the f_42418_ item counts 4, so one
     * f_42418_ equals four f_42415_. Any other item counts 0 and is not tribute.
     */
    private static int tributeValueOf(ItemStack stack) {
        if (stack.m_150930_(Items.f_42415_)) return ConscriptionRules.DIAMOND_TRIBUTE_VALUE;
        if (stack.m_150930_(Items.f_42418_)) return ConscriptionRules.NETHERITE_TRIBUTE_VALUE;
        return 0;
    }

    /**
     * Removes one item from the held stack unless m_7500_ is true for the player.
     */
    private static void consumeItem(Player player, InteractionHand hand, ItemStack stack) {
        if (!player.m_7500_()) stack.m_41774_(1);
    }

    // AGGRO
    private static long lastGlobalTauntTime = 0;

    /**
     * Keeps a ConsecutiveHits counter in each faction troop's persistent data. Being hurt resets
     * the victim's counter to 0, and landing a hit adds 1 to the attacker's counter. At 3 or more
     * the attacker taunts, unless a troop of either faction taunted within the last 160 of
     * currentTime; that is tracked by the static lastGlobalTauntTime, shared by every troop. While
     * the cooldown blocks a taunt the counter keeps growing, so the first hit after the cooldown
     * taunts at once. Example: with the last taunt at 0, hits at 4, 5 and 6 do not taunt, since 6
     * - 0 is not above 160.
     */
    @SubscribeEvent
    public static void onCombatHit(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity victim = event.getEntity();
        // attackerEntity comes from m_7639_. Only when it is a Mob can a streak grow, so hits from
        // any other source only reset the victim's count.
        Entity attackerEntity = event.getSource().m_7639_();

        // a faction troop that gets hit loses its hit streak
        if (victim instanceof Mob mobVictim) {
            // The victim's streak is cleared whoever hit it, including a troop of its own faction.
            boolean isAgatha = mobVictim.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = mobVictim.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (isAgatha || isMason) {
                // if victim was hit, cancel its pending combo so it must start fresh
                mobVictim.getPersistentData().m_128405_("ConsecutiveHits", 0);
            }
        }

        if (attackerEntity instanceof Mob attacker) {
            boolean isAgatha = attacker.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = attacker.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (isAgatha || isMason) {
                int currentHits = attacker.getPersistentData().m_128451_("ConsecutiveHits");
                currentHits++;
                attacker.getPersistentData().m_128405_("ConsecutiveHits", currentHits);

                // if 3 hits in a row perform a taunt
                if (currentHits >= 3) {
                    long currentTime = attacker.m_9236_().m_46467_();

                    // 160 ticks = 8 seconds of global silence before anyone can taunt again
                    if (currentTime < lastGlobalTauntTime || currentTime - lastGlobalTauntTime > 160) {
                        SoundEvent tauntSound = getTauntSoundFor(attacker.m_6095_());

                        // If the attacker's type has no taunt sound, neither the counter reset nor
                        // the global cooldown happens, and the counter just keeps rising.
                        if (tauntSound != null) {
                            attacker.m_5496_(tauntSound, 1.5f, attacker.m_6100_());

                            // reset combo after taunt
                            attacker.getPersistentData().m_128405_("ConsecutiveHits", 0);

                            lastGlobalTauntTime = currentTime;

                            // isAgatha picks the faction for the laugh search. Any troop that is
                            // not Agatha-tagged is treated as Mason here.
                            triggerAllyLaughs(attacker, isAgatha);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds every other Mob near the instigator that passes m_6084_ and carries the instigator's
     * faction tag. Each one then laughs on its own 0.3 roll, so ten allies give about three laughs
     * on average, and anywhere from none to all ten. Allies whose type has no laugh sound stay
     * silent even when the roll succeeds.
     */
    private static void triggerAllyLaughs(Mob instigator, boolean isAgatha) {
        List<Mob> allies = instigator.m_9236_().m_6443_(
                Mob.class,
                instigator.m_20191_().m_82400_(12.0D), // 12 block radius
                mob -> mob != instigator && mob.m_6084_() &&
                        ((isAgatha && mob.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) ||
                                (!isAgatha && mob.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)))
        );

        for (Mob ally : allies) {
            // 30% chance each ally decides to laugh in amusement
            if (ally.m_217043_().m_188501_() < 0.3F) {
                SoundEvent laughSound = getLaughSoundFor(ally.m_6095_());
                if (laughSound != null) {
                    ally.m_5496_(laughSound, 1.0f, ally.m_6100_());
                }
            }
        }
    }

    // FRIENDLY FIRE
    @SubscribeEvent
    public static void onAccidentalHit(LivingAttackEvent event) {
        // Suppresses damage from a faction troop to anyone other than its intendedTarget, which is
        // the attacker's m_5448_. If the hurt entity is neither the attacker nor intendedTarget,
        // and is either a same-faction troop or any player, the attack is cancelled. Players are
        // covered whatever their reputation. A struck Mob also gets m_6703_(null), and
        // m_6710_(null) when its own m_5448_ is the attacker. An attacker with a null
        // intendedTarget skips all of this, so its hits land in full.
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity victim = event.getEntity();
        Entity trueSource = event.getSource().m_7639_();

        if (trueSource instanceof Mob attacker) {
            boolean isAgatha = attacker.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = attacker.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (isAgatha || isMason) {
                LivingEntity intendedTarget = attacker.m_5448_();

                if (intendedTarget != null && victim != intendedTarget && victim != attacker) {

                    boolean victimIsAlly = (isAgatha && victim.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) ||
                            (isMason && victim.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION));

                    boolean victimIsPlayer = victim instanceof Player;

                    if (victimIsAlly || victimIsPlayer) {
                        event.setCanceled(true);
                        if (victim instanceof Mob mobVictim) {
                            mobVictim.m_6703_(null);
                            if (mobVictim.m_5448_() == attacker) {
                                mobVictim.m_6710_(null);
                            }
                        }

                        // Apologies are throttled per attacker through its LastApologyTime tag,
                        // and a new one needs a gap of more than 100. Example: an apology at 500
                        // blocks others until 601. The tag is written only when a sound plays.
                        // Unlike the other sounds here, which use m_5496_ on the entity, this one
                        // goes through the level's m_5594_ with a null first argument and
                        // SoundSource.HOSTILE at the attacker's position.
                        long currentTime = attacker.m_9236_().m_46467_();
                        long lastApology = attacker.getPersistentData().m_128454_("LastApologyTime");

                        if (currentTime - lastApology > 100) {
                            SoundEvent sorrySound = getSorrySoundFor(attacker.m_6095_());
                            if (sorrySound != null) {
                                attacker.m_9236_().m_5594_(null, attacker.m_20183_(), sorrySound, SoundSource.HOSTILE, 1.0f, attacker.m_6100_());
                                attacker.getPersistentData().m_128356_("LastApologyTime", currentTime);
                            }
                        }
                    }
                }
            }
        }
    }

    // VICTORY
    private static long lastAgathaVictoryTime = 0;
    /**
     * Per-faction victory cooldown times, both starting at 0. Being static, they are shared by
     * every troop and are not kept in any entity or player data.
     */
    private static long lastMasonVictoryTime = 0;

    /**
     * Detects the end of a fight for each troop through the WasInCombat tag. The tag is set while
     * m_5448_ is non-null. On the first check where m_5448_ is null, the tag is cleared and
     * everything within 24 is searched. Enemies are any Monster not of its own faction, any
     * rival-faction troop, or a player with this faction's reputation at -5 or lower who fails
     * neither m_7500_ nor m_5833_.
     * If no enemy remains and the faction cooldown of 600 has passed, the troop laughs at 1.5 and
     * one other same-faction troop laughs at 1.0. The tag is cleared even when the laugh is
     * prevented, so that fight's end is never rechecked.
     */
    @SubscribeEvent
    public static void onVictoryTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Mob troop) {

            // optimization: check the battlefield only once per second (20 ticks)
            if (troop.f_19797_ % 20 != 0) return;

            boolean isAgatha = troop.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = troop.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if (!isAgatha && !isMason) return;

            if (troop.m_5448_() != null) {
                troop.getPersistentData().m_128379_("WasInCombat", true);
            } else {
                // Check if we JUST finished the fight (was in combat a second ago, but no target now)
                if (troop.getPersistentData().m_128471_("WasInCombat")) {
                    troop.getPersistentData().m_128379_("WasInCombat", false); // reset state

                    long currentTime = troop.m_9236_().m_46467_();
                    // The faction cooldown is read here but written only when the laugh actually
                    // happens, so a search that finds enemies does not start it.
                    long lastVictory = isAgatha ? lastAgathaVictoryTime : lastMasonVictoryTime;

                    // throttle: 600 ticks = 30 seconds minimum between victory barks for the same faction
                    if (currentTime < lastVictory || currentTime - lastVictory > 600) {
                        AABB searchBox = troop.m_20191_().m_82400_(24.0D);
                        List<LivingEntity> nearbyEntities = troop.m_9236_().m_6443_(
                                LivingEntity.class,
                                searchBox,
                                LivingEntity::m_6084_
                        );

                        boolean enemiesStillAlive = false;

                        // The first match ends the search. Players are judged by whichever of the
                        // AgathaReputation or MasonReputation tags matches this troop's faction,
                        // and -5 or lower counts as an enemy.
                        for (LivingEntity potentialEnemy : nearbyEntities) {

                            // Troops are Monsters too, the scanning troop included; its own faction is no enemy.
                            if (potentialEnemy instanceof Monster
                                    && !potentialEnemy.m_6095_().m_204039_(isAgatha ? ModTags.Entities.AGATHA_FACTION : ModTags.Entities.MASON_FACTION)) {
                                enemiesStillAlive = true;
                                break;
                            }

                            if (isAgatha && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) {
                                enemiesStillAlive = true;
                                break;
                            }
                            if (isMason && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) {
                                enemiesStillAlive = true;
                                break;
                            }

                            if (potentialEnemy instanceof Player player && !player.m_7500_() && !player.m_5833_()) {
                                int rep = isAgatha ? player.getPersistentData().m_128451_("AgathaReputation") : player.getPersistentData().m_128451_("MasonReputation");
                                if (rep <= HOSTILE_THRESHOLD) {
                                    enemiesStillAlive = true;
                                    break;
                                }
                            }
                        }

                        // if no enemies are alive trigger dual laughs
                        if (!enemiesStillAlive) {
                            if (isAgatha) lastAgathaVictoryTime = currentTime;
                            else lastMasonVictoryTime = currentTime;

                            // primary laughter of the troop who scanned the field
                            SoundEvent primaryLaugh = getLaughSoundFor(troop.m_6095_());
                            if (primaryLaugh != null) {
                                troop.m_5496_(primaryLaugh, 1.5f, troop.m_6100_());
                            }

                            // list to find other mobs
                            List<Mob> allies = new ArrayList<>();
                            // Allies are taken from the list already fetched, so no second search
                            // runs, and the scanning troop itself is excluded.
                            for (LivingEntity entity : nearbyEntities) {
                                if (entity instanceof Mob ally && ally != troop) {
                                    if ((isAgatha && ally.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) ||
                                            (isMason && ally.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION))) {
                                        allies.add(ally);
                                    }
                                }
                            }

                            // choose a random ally to laugh along
                            if (!allies.isEmpty()) {
                                // One ally is chosen by index from the troop's m_217043_ source,
                                // so only one extra laugh plays however many allies are nearby.
                                Mob chosenAlly = allies.get(troop.m_217043_().m_188503_(allies.size()));
                                SoundEvent secondaryLaugh = getLaughSoundFor(chosenAlly.m_6095_());

                                if (secondaryLaugh != null) {
                                    chosenAlly.m_5496_(secondaryLaugh, 1.0f, chosenAlly.m_6100_());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // INCOMING
    private static long lastAgathaBarkTime = 0;
    /**
     * Per-faction cooldown times for incoming warnings. They are static, start at 0, and are kept
     * separate from the victory times.
     */
    private static long lastMasonBarkTime = 0;

    /**
     * On f_19797_ multiples of 40, a faction troop with a non-null m_5448_ checks living entities
     * within 16. The enemy rules are the same as in the victory check. Each enemy found gets a
     * radar tag for this faction, stamped with currentTime. An enemy counts as new if its tag was
     * more than 200 old before this scan and it is not the troop's own m_5448_. Any new enemy
     * plays the incoming sound at volume 2.0, at most once per 1200 per faction.
     */
    @SubscribeEvent
    public static void onIncomingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Mob troop) {

            if (troop.f_19797_ % 40 != 0) return; // Only scan once every two seconds

            boolean isAgatha = troop.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = troop.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if ((isAgatha || isMason) && troop.m_5448_() != null) {
                long currentTime = troop.m_9236_().m_46467_();
                AABB searchBox = troop.m_20191_().m_82400_(16.0D);

                List<LivingEntity> nearbyEntities = troop.m_9236_().m_6443_(
                        LivingEntity.class,
                        searchBox,
                        entity -> entity != troop && entity.m_6084_()
                );

                boolean foundNewEnemy = false;

                for (LivingEntity potentialEnemy : nearbyEntities) {
                    boolean isValidEnemy = false;

                    if (potentialEnemy instanceof Monster
                            && !potentialEnemy.m_6095_().m_204039_(isAgatha ? ModTags.Entities.AGATHA_FACTION : ModTags.Entities.MASON_FACTION)) {
                        isValidEnemy = true;
                    } else if (isAgatha && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) {
                        isValidEnemy = true;
                    } else if (isMason && potentialEnemy.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) {
                        isValidEnemy = true;
                    } else if (potentialEnemy instanceof Player player && !player.m_7500_() && !player.m_5833_()) {
                        int rep = isAgatha ? player.getPersistentData().m_128451_("AgathaReputation") : player.getPersistentData().m_128451_("MasonReputation");
                        if (rep <= HOSTILE_THRESHOLD) isValidEnemy = true;
                    }

                    // Every troop of the faction restamps the tag on each scan, so an enemy that
                    // stays in sight keeps a fresh time and is never new again. The stamp is
                    // written after the test, so the test compares against the previous scan.
                    // Example: first seen at 1000 with a tag of 0, the gap of 1000 is above 200,
                    // so it is new. At 1040 the gap is 40, so it is not. Staying out of all the
                    // faction's scans for over 200 makes it new again.
                    if (isValidEnemy) {
                        String radarTag = isAgatha ? "AgathaRadarTime" : "MasonRadarTime";
                        long lastRadarTime = potentialEnemy.getPersistentData().m_128454_(radarTag);

                        if (currentTime - lastRadarTime > 200 && potentialEnemy != troop.m_5448_()) {
                            foundNewEnemy = true;
                        }

                        potentialEnemy.getPersistentData().m_128356_(radarTag, currentTime);
                    }
                }

                if (foundNewEnemy) {
                    // As with victories, the bark time is written only when a sound plays, so a
                    // type without an incoming sound does not silence the faction.
                    long lastBark = isAgatha ? lastAgathaBarkTime : lastMasonBarkTime;

                    // throttle check: 1200 ticks = 60 seconds of faction-wide silence
                    if (currentTime < lastBark || currentTime - lastBark > 1200) {
                        SoundEvent incomingSound = getIncomingSoundFor(troop.m_6095_());
                        if (incomingSound != null) {
                            troop.m_5496_(incomingSound, 2.0f, troop.m_6100_());

                            if (isAgatha) lastAgathaBarkTime = currentTime;
                            else lastMasonBarkTime = currentTime;
                        }
                    }
                }
            }
        }
    }

    // HELP
    @SubscribeEvent
    public static void onHelpTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity that passes m_6084_, not only troops, because the countdown
        // acts on any entity holding a positive HelpShoutDelay. Once a faction troop's
        // currentHealth is at or below threshold, a quarter of m_21233_ (20 gives 5), it rolls a
        // single 0.35 chance. HasEvaluatedHelp guards the roll, so it happens once per entity, and
        // nothing in this class clears that tag.
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || !entity.m_6084_()) return;

        // check if we are currently waiting to shout
        int shoutDelay = entity.getPersistentData().m_128451_("HelpShoutDelay");
        // The countdown runs before the shout check, so a delay of 15 set in one call starts
        // counting on the next call, and the sound plays on the 15th call after that, when the
        // count hits 0. If the type has no help sound, the count still reaches 0 and nothing
        // plays.
        if (shoutDelay > 0) {
            shoutDelay--;
            entity.getPersistentData().m_128405_("HelpShoutDelay", shoutDelay);

            // delay finished -> play sound
            if (shoutDelay <= 0) {
                SoundEvent helpSound = getHelpSoundFor(entity.m_6095_());
                if (helpSound != null) {
                    entity.m_5496_(helpSound, 1.0f, entity.m_6100_());
                }
            }
        }

        // Checks "Should I shout?"
        if (entity.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION) ||
                entity.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) {

            float currentHealth = entity.m_21223_();
            float threshold = entity.m_21233_() * 0.25F;

            if (currentHealth <= threshold) {

                if (!entity.getPersistentData().m_128471_("HasEvaluatedHelp")) {

                    entity.getPersistentData().m_128379_("HasEvaluatedHelp", true);

                    // 35% chance to shout for help
                    if (entity.m_217043_().m_188501_() <= 0.35F) {
                        entity.getPersistentData().m_128405_("HelpShoutDelay", 15);
                    }
                }
            }
        }
    }

    // KILL THANK YOU
    @SubscribeEvent
    public static void onKillThanks(LivingDeathEvent event) {
        // When a Monster or a troop of either faction dies, one nearby troop of the faction that
        // benefits may give thanks. Agatha troops thank for Monster or Mason deaths caused by an
        // Agatha troop or by a player, and Mason troops mirror this. A player loses a faction's
        // thanks if their reputation with it is -5 or lower, or if any troop of that faction
        // within 10 of the victim has the player as m_5448_. Deaths with a null killer are
        // ignored.
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity victim = event.getEntity();
        Entity killer = event.getSource().m_7639_();

        if (killer == null) return;

        boolean victimIsAgatha = victim.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
        boolean victimIsMason = victim.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);
        // Faction troops are excluded from victimIsMonster, so a troop that is also a Monster is
        // judged only by the faction rules.
        boolean victimIsMonster = victim instanceof Monster && !victimIsAgatha && !victimIsMason;

        // only faction troops or monsters count
        if (!victimIsMonster && !victimIsAgatha && !victimIsMason) return;

        boolean killerIsPlayer = killer instanceof Player;
        boolean killerIsAgatha = killer.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
        boolean killerIsMason = killer.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

        boolean agathaShouldThank = false;
        boolean masonShouldThank = false;

        if (victimIsMonster || victimIsMason) {
            if (killerIsAgatha) agathaShouldThank = true;
            if (killerIsPlayer) agathaShouldThank = true;
        }

        if (victimIsMonster || victimIsAgatha) {
            if (killerIsMason) masonShouldThank = true;
            if (killerIsPlayer) masonShouldThank = true;
        }

        // Returning here skips the entity search for deaths that no troop would thank.
        if (!agathaShouldThank && !masonShouldThank) return;

        List<Mob> nearbyTroops = victim.m_9236_().m_45976_(
                Mob.class,
                victim.m_20191_().m_82400_(10.0D)
        );

        if (killerIsPlayer) {
            // killerIsPlayer has already confirmed the type, so the cast cannot fail.
            Player player = (Player) killer;

            if (player.getPersistentData().m_128451_("AgathaReputation") <= HOSTILE_THRESHOLD) {
                agathaShouldThank = false;
            }
            if (player.getPersistentData().m_128451_("MasonReputation") <= HOSTILE_THRESHOLD) {
                masonShouldThank = false;
            }

            for (Mob troop : nearbyTroops) {
                if (troop.m_5448_() == player) {
                    if (troop.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION)) agathaShouldThank = false;
                    if (troop.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION)) masonShouldThank = false;
                }
            }
        }

        long currentTime = victim.m_9236_().m_46467_();

        // The killer never thanks itself, and the loop returns after the first troop that plays a
        // sound, so at most one thanks plays per death. Each troop needs more than 100 since its
        // own LastThankYouTime. A troop on cooldown is skipped, and the next eligible troop in
        // list order is tried.
        for (Mob troop : nearbyTroops) {
            if (troop == killer) continue;

            boolean isAgatha = troop.m_6095_().m_204039_(ModTags.Entities.AGATHA_FACTION);
            boolean isMason = troop.m_6095_().m_204039_(ModTags.Entities.MASON_FACTION);

            if ((isAgatha && agathaShouldThank) || (isMason && masonShouldThank)) {

                long lastThankYou = troop.getPersistentData().m_128454_("LastThankYouTime");
                if (currentTime - lastThankYou > 100) {

                    SoundEvent thankSound = getThankYouSoundFor(troop.m_6095_());
                    if (thankSound != null) {
                        troop.m_5496_(thankSound, 1.5f, troop.m_6100_());
                        troop.getPersistentData().m_128356_("LastThankYouTime", currentTime);

                        return;
                    }
                }
            }
        }
    }

    // Sounds
    public static void playThankYouBark(Mob troop) {
        // Public, so code outside this class can make a troop give thanks without the rules above.
        // It plays at volume 1.0, quieter than the 1.5 used after kills, and does nothing for
        // types without a thanks sound.
        SoundEvent thankSound = getThankYouSoundFor(troop.m_6095_());
        if (thankSound != null) {
            troop.m_5496_(thankSound, 1.0f, troop.m_6100_());
        }
    }

    /**
     * Plays the troop's refusal sound at volume 1.0, or nothing for types without one.
     */
    private static void playRefusalBark(Mob troop) {
        SoundEvent refusalSound = getRefusalSoundFor(troop.m_6095_());
        if (refusalSound != null) troop.m_5496_(refusalSound, 1.0f, troop.m_6100_());
    }

    // Sound helper methods
    private static SoundEvent getThankYouSoundFor(EntityType<?> type) {
        // Maps an entity type to its thanks sound by identity comparison with the ModEntities
        // registrations. Elite knight and elite vanguard types share their base type's sound, MAA
        // and archer have no elite variants here, and any other type returns null. The six lookups
        // below follow the same type order and null rule, each with its own sound set.
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_THANKS.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_THANKS.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_THANKS.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_THANKS.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_THANKS.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_THANKS.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_THANKS.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_THANKS.get();

        return null;
    }

    /**
     * Refusal sound for a type. Only playRefusalBark uses it, when a hostile player offers aid.
     */
    private static SoundEvent getRefusalSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_NO.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_NO.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_NO.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_NO.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_NO.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_NO.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_NO.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_NO.get();

        return null;
    }

    /**
     * Taunt sound for a type. A null result means onCombatHit neither resets the streak nor starts
     * the global cooldown.
     */
    private static SoundEvent getTauntSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_TAUNT.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_TAUNT.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_TAUNT.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_TAUNT.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_TAUNT.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_TAUNT.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_TAUNT.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_TAUNT.get();

        return null;
    }

    /**
     * Laugh sound for a type. It serves both the ally laughs after a taunt and both laughs on
     * victory.
     */
    private static SoundEvent getLaughSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_LAUGH.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_LAUGH.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_LAUGH.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_LAUGH.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_LAUGH.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_LAUGH.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_LAUGH.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_LAUGH.get();

        return null;
    }

    /**
     * Incoming sound for onIncomingTick. A null result leaves the faction cooldown unchanged.
     */
    private static SoundEvent getIncomingSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_INCOMING.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_INCOMING.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_INCOMING.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_INCOMING.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_INCOMING.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_INCOMING.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_INCOMING.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_INCOMING.get();

        return null;
    }

    /**
     * Help sound played when HelpShoutDelay runs out. A null result skips it, with the delay
     * already used up.
     */
    private static SoundEvent getHelpSoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_HELP.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_HELP.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_HELP.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_HELP.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_HELP.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_HELP.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_HELP.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_HELP.get();

        return null;
    }

    /**
     * Apology sound for friendly fire. A null result means the attacker's LastApologyTime is not
     * written.
     */
    private static SoundEvent getSorrySoundFor(EntityType<?> type) {
        if (type == ModEntities.AGATHA_KNIGHT.get() || type == ModEntities.ELITE_AGATHA_KNIGHT.get())
            return ModSounds.AGATHA_KNIGHT_SORRY.get();

        if (type == ModEntities.AGATHA_VANGUARD.get() || type == ModEntities.ELITE_AGATHA_VANGUARD.get())
            return ModSounds.AGATHA_VANGUARD_SORRY.get();

        if (type == ModEntities.AGATHA_MAA.get())
            return ModSounds.AGATHA_MAA_SORRY.get();

        if (type == ModEntities.AGATHA_ARCHER.get())
            return ModSounds.AGATHA_ARCHER_SORRY.get();

        if (type == ModEntities.MASON_KNIGHT.get() || type == ModEntities.ELITE_MASON_KNIGHT.get())
            return ModSounds.MASON_KNIGHT_SORRY.get();

        if (type == ModEntities.MASON_VANGUARD.get() || type == ModEntities.ELITE_MASON_VANGUARD.get())
            return ModSounds.MASON_VANGUARD_SORRY.get();

        if (type == ModEntities.MASON_MAA.get())
            return ModSounds.MASON_MAA_SORRY.get();

        if (type == ModEntities.MASON_ARCHER.get())
            return ModSounds.MASON_ARCHER_SORRY.get();

        return null;
    }
}
