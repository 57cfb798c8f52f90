/*
 * Tracks and governs player-owned mobs: ownership is nothing more than the owner's UUID stored
 * under OWNER_TAG in a mob's persistent data, so every query here reads that key and never an
 * entity reference. A hire validates standing, team size, faction, type caps, levies and payment
 * before anything is taken, then tags and spawns the recruit, whose arrival in the level triggers
 * the AI rework and roster entry. Forge event handlers then keep each conscript in line: they
 * restrain new targets, drop stale ones, pull fighters back to their area, block owner/conscript
 * hits, and carry soldiers across the owner's death and respawn. State lives in player persistent
 * data (levies, rally store, nametag switch, monastery waypoint), mob persistent data (aggro skip,
 * target clock, last hit) and the server-wide ConscriptRoster, and sendState collects all of it
 * into one packet whenever the client view must change.
 */
package velvetro.tkvm_enemies.conscription;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import velvetro.tkvm_enemies.compat.CombatState;
import velvetro.tkvm_enemies.entity.ai.ConscriptDefendOwnerGoal;
import velvetro.tkvm_enemies.entity.ai.ConscriptFollowOwnerGoal;
import velvetro.tkvm_enemies.entity.ai.ConscriptGuardTargetGoal;
import velvetro.tkvm_enemies.entity.ai.ConscriptHoldPostGoal;
import velvetro.tkvm_enemies.entity.ai.EliteMarchGoal;
import velvetro.tkvm_enemies.entity.ai.FormationFollowEliteGoal;
import velvetro.tkvm_enemies.entity.ai.SquadTargetGoal;
import velvetro.tkvm_enemies.entity.ai.VerticalTargetGoal;
import velvetro.tkvm_enemies.event.FactionInteractionManager;
import velvetro.tkvm_enemies.event.FriendlyFireToggle;
import velvetro.tkvm_enemies.event.ReputationManager;
import velvetro.tkvm_enemies.init.ModAdvancements;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.monastery.RestitutionManager;
import velvetro.tkvm_enemies.network.ManuscriptStatePacket;
import velvetro.tkvm_enemies.network.ModNetwork;
import velvetro.tkvm_enemies.network.ToggleAllyPacket;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ConscriptionManager {

    /** Persistent-data key holding the owner player's UUID. */
    public static final String OWNER_TAG = "ConscriptOwner";

    /** Sent for a formation slot or post coordinate that isn't set. */
    public static final int NO_SLOT = Integer.MIN_VALUE;

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private ConscriptionManager() {}

    // ----------------------------------------------------------------- ownership queries

    /** The owner's UUID read straight off the entity (no entity lookup), or {@code null}. */
    @Nullable
    public static UUID getOwnerId(Entity entity) {
        // Persistent data is saved with the entity, so ownership survives unloading and reloading
        // the mob.
        CompoundTag data = entity.getPersistentData();
        // Any entity without the key yields null, which every caller treats as "not a conscript".
        return data.m_128403_(OWNER_TAG) ? data.m_128342_(OWNER_TAG) : null;
    }

    public static boolean isConscript(Entity entity) {
        // Only the key's presence is tested, the same test getOwnerId uses before it reads the
        // UUID.
        return entity.getPersistentData().m_128403_(OWNER_TAG);
    }

    public static boolean isOwnedBy(Entity entity, Player player) {
        // Delegates with the player's UUID, so this overload and the UUID one always agree.
        return isOwnedBy(entity, player.m_20148_());
    }

    public static boolean isOwnedBy(Entity entity, UUID ownerId) {
        // A null owner never matches, so an unowned entity is owned by nobody, including a null
        // ownerId.
        UUID owner = getOwnerId(entity);
        return owner != null && owner.equals(ownerId);
    }

    /** Live owner player, or {@code null} if unowned or not in this level. */
    @Nullable
    public static Player getOwner(Mob mob) {
        UUID owner = getOwnerId(mob);
        // The lookup covers only the mob's own level, so an owner who is offline or in another
        // dimension gives null here even while the mob is still tagged.
        return owner == null ? null : mob.m_9236_().m_46003_(owner);
    }

    // ----------------------------------------------------------------- ownership summary

    /** Conscripts one player commands — mobile and stashed alike. */
    public record Retinue(int count, @Nullable ConscriptFaction faction, int[] byType) {
        /** Of this given type, indexed by the type's ordinal. */
        public int of(ConscriptUnit.UnitType type) { return byType[type.ordinal()]; }

        /**
         * Null means the retinue has no entry whose unit could be recognised, for example an empty
         * team.
         */
        @Nullable
        public ConscriptFaction faction() { return faction; }
    }

    /** How {@code player}'s retinue stands overall: who it fights for, who and how many. */
    public static Retinue retinueOf(ServerPlayer player) {
        // Counts every roster and stash entry, while faction and byType come only from entries
        // whose unit is known.
        int count = 0;
        ConscriptFaction faction = null;
        // Sized to the number of unit types so Retinue.of can index it directly by ordinal.
        int[] byType = new int[ConscriptUnit.UnitType.values().length];
        ConscriptUnit[] units = ConscriptUnit.values();  // hoisted: the getter copies per call
        // Each roster entry stores its unit as an index into ConscriptUnit's values.
        for (ConscriptRoster.Entry entry : ConscriptRoster.get(player.f_8924_).of(player.m_20148_()).values()) {
            count++;
            // An out-of-range index still adds to count but not to faction or type; an entry with
            // unit -1 raises count by one and nothing else.
            if (entry.unit() >= 0 && entry.unit() < units.length) {
                ConscriptUnit unit = units[entry.unit()];
                // The first recognised unit fixes the faction; handleHire refuses mixed factions,
                // so later entries should agree.
                if (faction == null) faction = unit.faction();
                byType[unit.type().ordinal()]++;
            }
        }
        // The stash counts too, or the faction gate would forget a dismissed retinue
        // and let you hire a second team.
        for (CompoundTag saved : ConscriptRoster.get(player.f_8924_).stashedOf(player.m_20148_())) {
            // Counted before the type test, so a stashed tag whose entity type is unknown still
            // fills a team slot.
            count++;
            // The unit is derived from the entity type written in the saved tag.
            ConscriptUnit unit = EntityType.m_20637_(saved).map(ConscriptUnit::of).orElse(null);
            if (unit == null) continue;
            if (faction == null) faction = unit.faction();
            byType[unit.type().ordinal()]++;
        }

        // The same byType array is sent to the client and compared against the type caps in
        // handleHire.
        return new Retinue(count, faction, byType);
    }

    /** {@code player}'s loaded, living troops in their level, nearest first. */
    public static List<Mob> soldiersOf(ServerPlayer player) {
        // Walks every entity in the player's level, so the cost grows with the level's entity
        // count, not the team size.
        List<Mob> soldiers = new ArrayList<>();
        for (Entity entity : player.m_284548_().m_8583_()) {
            // Only living, loaded mobs in the player's own level count; stashed or far-off
            // soldiers are left out.
            if (entity instanceof Mob mob && mob.m_6084_() && isOwnedBy(mob, player)) soldiers.add(mob);
        }
        // Sorted by squared distance to the player, so index 0 is the nearest soldier.
        soldiers.sort(Comparator.comparingDouble(player::m_20280_));
        return soldiers;
    }

    /** Push every number on the manuscript to its client: reps, roster, tribute and assists. */
    public static void sendState(ServerPlayer player, boolean openScreen) {
        // The two-argument form never opens the command wheel.
        sendState(player, openScreen, false);
    }

    /** Push all the numbers, optionally opening the command wheel as well as the screen. */
    public static void sendState(ServerPlayer player, boolean openScreen, boolean openWheel) {
        CompoundTag data = player.getPersistentData();
        // Computed once here and reused for the count, faction and per-type totals in the packet.
        Retinue retinue = retinueOf(player);
        // Soldiers ride along with the same push, so the screen shows exactly who the command wheel can reach.
        List<Mob> soldiers = soldiersOf(player);
        // The soldier arrays run in parallel: index i in each describes the i-th nearest soldier.
        int[] soldierIds = new int[soldiers.size()];
        int[] soldierUnits = new int[soldiers.size()];
        int[] soldierOrders = new int[soldiers.size()];
        // Two ints per soldier, so soldier i uses indices 2i and 2i+1; the third soldier (i = 2)
        // fills indices 4 and 5.
        int[] soldierSlots = new int[soldiers.size() * 2];  // right,forward pairs, or NO_SLOT
        int[] soldierPosts = new int[soldiers.size() * 2];  // x,z pairs, or NO_SLOT when mobile
        for (int i = 0; i < soldiers.size(); i++) {
            Mob soldier = soldiers.get(i);
            // NO_SLOT is Integer.MIN_VALUE, which a real offset or coordinate will not take, so
            // the client can tell "unset" apart from zero.
            soldierSlots[i * 2] = ConscriptFormation.has(soldier) ? ConscriptFormation.right(soldier) : ConscriptionManager.NO_SLOT;
            soldierSlots[i * 2 + 1] = ConscriptFormation.has(soldier) ? ConscriptFormation.forward(soldier) : ConscriptionManager.NO_SLOT;
            boolean stationed = ConscriptOrders.isStationed(soldier);
            // Only the post's x and z are sent; its height stays on the server.
            soldierPosts[i * 2] = stationed ? ConscriptOrders.post(soldier).m_123341_() : ConscriptionManager.NO_SLOT;
            soldierPosts[i * 2 + 1] = stationed ? ConscriptOrders.post(soldier).m_123343_() : ConscriptionManager.NO_SLOT;
            // Sent as an ordinal, so the client must share the same Order enum order.
            soldierOrders[i] = ConscriptOrders.get(soldiers.get(i)).ordinal();
            // The entity's numeric id, not its UUID, is what identifies the soldier to the client.
            soldierIds[i] = soldiers.get(i).m_19879_();
            ConscriptUnit unit = ConscriptUnit.of(soldiers.get(i).m_6095_());
            // -1 marks a soldier whose entity type is not a known unit.
            soldierUnits[i] = unit == null ? -1 : unit.ordinal();
        }
        LevyPool.State levies = LevyPool.get(player);
        // One row per faction, plus bit masks of the factions that are enemies and allies.
        ConscriptFaction[] factions = ConscriptFaction.values();
        // Per-faction arrays are indexed by faction ordinal, matching the bit positions in the
        // masks.
        int[] tribute = new int[factions.length];
        int[] assist = new int[factions.length];
        float[] healing = new float[factions.length];
        long[] cooldowns = new long[factions.length];
        // One bit per faction via 1 << ordinal, so a faction with ordinal 1 sets the value 2; an
        // int holds this for up to 32 factions.
        int enemyMask = 0, allyMask = 0;
        for (ConscriptFaction f : factions) {
            if (ReputationManager.isEnemy(player, f)) enemyMask |= 1 << f.ordinal();
            if (FriendlyFireToggle.isEnabled(player, ToggleAllyPacket.allyTag(f))) allyMask |= 1 << f.ordinal();
            // Tribute, assist and healing totals are read from the player's persistent data under
            // each faction's own keys.
            tribute[f.ordinal()] = data.m_128451_(f.tributeKey());
            assist[f.ordinal()] = data.m_128451_(f.assistKey());
            healing[f.ordinal()] = data.m_128457_(f.healingKey());
            // Remaining restitution cooldown for this faction, as reported by RestitutionManager.
            cooldowns[f.ordinal()] = RestitutionManager.cooldownRemaining(player, f);
        }
        // The stash, for the wheel's stash tab.
        List<CompoundTag> stash = ConscriptRoster.get(player.f_8924_).stashedOf(player.m_20148_());
        int[] stashedIds = new int[stash.size()];
        int[] stashedUnits = new int[stash.size()];
        float[] stashedHealth = new float[stash.size()];
        byte[] stashedQueued = new byte[stash.size()];
        for (int i = 0; i < stash.size(); i++) {
            CompoundTag saved = stash.get(i);
            // ConscriptStash supplies the stable id the client uses to name one stashed soldier.
            stashedIds[i] = ConscriptStash.idOf(saved);
            ConscriptUnit unit = EntityType.m_20637_(saved).map(ConscriptUnit::of).orElse(null);
            stashedUnits[i] = unit == null ? -1 : unit.ordinal();
            // Health comes straight from the saved entity tag's "Health" entry; the mob is not
            // recreated to read it.
            stashedHealth[i] = saved.m_128457_("Health");
            // The queued flag is packed as 1 or 0 to fit the packet's byte array.
            stashedQueued[i] = (byte) (ConscriptStash.isQueued(player, saved) ? 1 : 0);
        }
        // The remembered monastery waypoint, if it lies in the player's current dimension.
        BlockPos monastery = knownMonastery(player);
        // Sent to this player only; the argument order must match ManuscriptStatePacket's
        // constructor, so a new field has to be added at the same position on both sides.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ManuscriptStatePacket(
                data.m_128451_(ConscriptFaction.AGATHA.reputationKey()),
                data.m_128451_(ConscriptFaction.MASON.reputationKey()),
                retinue.count(),
                retinue.faction() == null ? -1 : retinue.faction().ordinal(),
                ConscriptionConfig.MAX_CONSCRIPTS.get(),
                retinue.byType(), ConscriptionConfig.typeCaps(),
                tribute, assist, healing, cooldowns, RestitutionManager.banRemaining(player),
                enemyMask, allyMask, showNametags(player),
                monastery != null,
                monastery == null ? 0 : monastery.m_123341_(),
                monastery == null ? 0 : monastery.m_123343_(),
                levies.charges(), levies.max(), levies.ticksToNext(), levies.interval(),
                ConscriptionConfig.priceTable(), Currency.fromConfig(),
                soldierIds, soldierUnits, soldierOrders, soldierSlots,
                soldierPosts, stashedIds, stashedUnits, stashedHealth, stashedQueued,
                ConscriptStash.mode(player), ConscriptFormation.facing(player),
                ConscriptFormation.mode(player), ConscriptFormation.anchor(player)[0],
                ConscriptFormation.anchor(player)[1], ConscriptFormation.hasFlag(player),
                ConscriptFormation.flagX(player), ConscriptFormation.flagZ(player),
                ConscriptFormation.marchingToFlag(player), ConscriptFormation.discipline(player),
                openScreen, openWheel));
    }

    // ----------------------------------------------------------------- monasteries

    /** Structures that count as a monastery for the manuscript's search. */
    private static final TagKey<Structure> MONASTERY_STRUCTURES =
            TagKey.m_203882_(
                    Registries.f_256944_,
                    new ResourceLocation("tkvm_enemies", "monastery"));

    /** Search radius in chunks (1024 blocks). */
    private static final int MONASTERY_SEARCH_CHUNKS = 64;

    /** Minimum ticks between two searches. */
    private static final long MONASTERY_LOCATE_COOLDOWN = 100;

    /** The remembered monastery position, or {@code null} if none was found in the player's current dimension. */
    @Nullable
    private static BlockPos knownMonastery(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Without a found flag there is no waypoint to report.
        if (!data.m_128471_("MonasteryFound")) return null;
        // The stored dimension id must equal the player's current one, so a monastery found in one
        // dimension is hidden while the player is in another.
        if (!player.m_9236_().m_46472_().m_135782_().toString().equals(data.m_128461_("MonasteryDim"))) return null;
        // Only x and z were stored, so the height is fixed at 0; the packet uses x and z alone.
        return new BlockPos(data.m_128451_("MonasteryX"), 0, data.m_128451_("MonasteryZ"));
    }

    /** Searches for the nearest monastery, remembers the result and reports it to the player. */
    public static void locateMonastery(ServerPlayer player) {
        // Requests from a player without a manuscript are silently ignored.
        if (!hasManuscript(player)) return;
        CompoundTag data = player.getPersistentData();
        // Game time of the player's level is the clock for the search cooldown.
        long now = player.m_284548_().m_46467_();
        long last = data.m_128454_("MonasterySearchTime");
        // Refused only inside the 100-tick window: with last 1000, now 1050 is refused and now
        // 1100 is allowed; if now is below last, the search is allowed.
        if (data.m_128441_("MonasterySearchTime") && now >= last && now - last < MONASTERY_LOCATE_COOLDOWN) {
            player.m_5661_(Component.m_237113_("Give the manuscript a moment before searching again.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Stamped before searching, so a search that finds nothing still starts the cooldown.
        data.m_128356_("MonasterySearchTime", now);
        // Looks for the nearest structure in the monastery tag within 64 chunks of the player's
        // position.
        BlockPos found = player.m_284548_().m_215011_(
                MONASTERY_STRUCTURES, player.m_20183_(), MONASTERY_SEARCH_CHUNKS, false);
        // Every search overwrites the flag, so a failed search also hides an earlier waypoint.
        data.m_128379_("MonasteryFound", found != null);
        if (found != null) {
            // Dimension and x/z are stored together so knownMonastery can later check the
            // dimension.
            data.m_128359_("MonasteryDim", player.m_9236_().m_46472_().m_135782_().toString());
            data.m_128405_("MonasteryX", found.m_123341_());
            data.m_128405_("MonasteryZ", found.m_123343_());
            player.m_5661_(Component.m_237113_("Monastery located at " + found.m_123341_() + ", " + found.m_123343_() + ".")
                    .m_130940_(ChatFormatting.GOLD), true);
        } else {
            player.m_5661_(Component.m_237113_("No monastery within 1024 blocks.").m_130940_(ChatFormatting.GRAY), true);
        }

        // Pushed without opening the screen, so an open manuscript shows the new waypoint at once.
        sendState(player, false);
    }

    // ----------------------------------------------------------------- hiring

    /**
     * Validates and charges a hire on the server. Nothing is taken until every check has passed,
     * and the recruit is spawned only after payment.
     */
    public static void handleHire(ServerPlayer player, ConscriptUnit unit, Map<Item, Integer> offer) {
        // The client can send a hire at any time, so the manuscript is checked here again.
        if (!hasManuscript(player)) return;

        ConscriptFaction faction = unit.faction();
        int rep = player.getPersistentData().m_128451_(faction.reputationKey());
        // Taken once before the hire; it includes the stash, so stashed soldiers count against the
        // team size and faction.
        ConscriptionManager.Retinue retinue = ConscriptionManager.retinueOf(player);

        // The checks run in a fixed order and the first failure wins, so an enemy always sees the
        // enemy message even if their team is also full.
        String failure = null;
        if (ReputationManager.isEnemy(player, faction)) {
            failure = "The " + faction.pluralName() + " will not serve an enemy.";
        } else if (rep < unit.minStanding()) {
            failure = (unit.isElite()
                    ? "Only the Honored may command a champion of the " + faction.pluralName() + "."
                    : "The " + faction.pluralName() + " will not serve you yet.");
        } else if (retinue.count() >= ConscriptionConfig.MAX_CONSCRIPTS.get()) {
            failure = "Your team is full.";
        } else if (retinue.faction() != null && retinue.faction() != faction) {
            failure = "Your team already fights for the " + retinue.faction().pluralName() + ".";
        } else if (retinue.of(unit.type()) >= ConscriptionConfig
                .TYPE_CAPS.get(unit.type()).get()) {
            failure = "Your team already has as many " + unit.type().pluralName() + " as it can hold.";
        } else if (!player.m_7500_() && LevyPool.get(player).charges() <= 0) {
            failure = "Your reserve is empty. Wait for more troops to arrive.";
        }

        ServerLevel level = player.m_284548_();
        // The mob is created but not yet added to the world, and only when every check so far
        // passed.
        Mob recruit = (failure == null) ? unit.entityType().m_20615_(level) : null;
        // Entity creation can return null; that becomes a normal failure with its own message.
        if (failure == null && recruit == null) failure = "No one answered the call.";

        // The client only names a unit and an offer; the price comes from the table at the player's standing.
        int price = ConscriptionConfig.priceTable().priceFor(unit, rep);
        Currency currency = Currency.fromConfig();
        Currency.Plan payment = null;
        if (failure == null && !player.m_7500_()) {
            // planFromOffer builds a plan against the inventory without taking anything; null
            // means the offered items don't reach the price.
            payment = currency.planFromOffer(player.m_150109_(), offer, price);
            if (payment == null) {
                failure = "Your offer doesn't cover the " + unit.displayName() + "'s price.";
            }
        }

        // All failures end here, before any item, levy or ally flag has changed.
        if (failure != null) {
            // The recruit was never added to the world, so it is simply discarded.
            if (recruit != null) recruit.m_146870_();
            player.m_5661_(Component.m_237113_(failure).m_130940_(ChatFormatting.RED), true);
            // Resent so the client's numbers match the server after a refused hire.
            sendState(player, false);
            return;
        }

        // Everything is validated; only now is anything taken.
        if (payment != null) currency.apply(player, payment);

        // Hiring a faction allies the player with it, unless that is already so.
        String allyTag = ToggleAllyPacket.allyTag(faction);
        // The ally flag is written straight into persistent data, and the notice is shown only
        // when the flag was previously off.
        if (!FriendlyFireToggle.isEnabled(player, allyTag)) {
            player.getPersistentData().m_128379_(allyTag, true);
            player.m_213846_(Component.m_237113_("Allied: ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(faction.pluralName()).m_130940_(faction.chatColor()))
                    .m_7220_(Component.m_237113_(" can no longer be hurt by you. You can change this in the manuscript's Team page.")
                            .m_130940_(ChatFormatting.GRAY)));
        }

        // May fall back to the player's own position when no clear spot is found nearby.
        BlockPos pos = findSpawnNear(level, player);
        // The angle from the spawn block's centre to the player, turned from radians into degrees
        // and shifted by 90 degrees, so the recruit faces the player.
        float facePlayer = (float) (Mth.m_14136_(player.m_20189_() - (pos.m_123343_() + 0.5), player.m_20185_() - (pos.m_123341_() + 0.5)) * (180f / Math.PI)) - 90f;
        // Placed at the block centre, so x and z get +0.5 while y stays on the floor.
        recruit.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, facePlayer, 0f);
        // Head turned to the same angle as the body, so the recruit doesn't look away on arrival.
        recruit.m_5616_(facePlayer);

        // Tagged before the mob joins the level, so onJoinLevel already sees it as a conscript and
        // reworks its AI and records it in the roster.
        recruit.getPersistentData().m_128362_(OWNER_TAG, player.m_20148_());
        recruit.m_6593_(Component.m_237113_(player.m_36316_().getName() + "'s Conscript").m_130940_(faction.chatColor()));
        // The owner's current nametag switch decides whether the name shows.
        recruit.m_20340_(showNametags(player));

        // Both before the mob is added to the world.
        recruit.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        recruit.m_21530_();
        // Adding the mob fires onJoinLevel for it.
        level.m_7967_(recruit);

        // Creative mode spends no levy, same as it pays nothing.
        if (!player.m_7500_()) LevyPool.spend(player);

        ModAdvancements.grant(player, ModAdvancements.HIRE_CONSCRIPT);
        ModAdvancements.grant(player, faction == ConscriptFaction.AGATHA ? ModAdvancements.HIRE_AGATHA : ModAdvancements.HIRE_MASON);
        if (unit.isElite()) ModAdvancements.grant(player, ModAdvancements.HIRE_ELITE);
        // Uses the pre-hire count plus one: with a maximum of 6 and 5 already on the team, this
        // hire grants it.
        if (retinue.count() + 1 >= ConscriptionConfig.MAX_CONSCRIPTS.get()) ModAdvancements.grant(player, ModAdvancements.FULLY_STOCKED);

        // Played at the recruit's position with the recruit's own voice pitch.
        level.m_5594_(null, recruit.m_20183_(), unit.hireSound(), SoundSource.NEUTRAL, 1f, recruit.m_6100_());
        player.m_5661_(Component.m_237113_("A " + faction.adjective() + " " + unit.displayName()
                + " has joined your team.").m_130940_(faction.chatColor()), true);
        // Resent so the client sees the new soldier, the spent levy and the new ally flag.
        sendState(player, false);
    }

    /** Whether the player carries a conscription manuscript anywhere in their inventory. */
    public static boolean hasManuscript(Player player) {
        // Scans every slot of the player's inventory and stops at the first manuscript found.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.CONSCRIPTION_MANUSCRIPT.get())) {
                return true;
            }
        }
        return false;
    }

    /** A valid floor position close to {@code player}, or their own feet as a last resort. */
    public static BlockPos findSpawnNear(ServerLevel level, Player player) {
        BlockPos origin = player.m_20183_();
        RandomSource random = level.f_46441_;
        // Up to 16 random tries; each offset is -3..3 on x and z and -1..1 on y around the
        // player's block.
        for (int attempt = 0; attempt < 16; attempt++) {
            BlockPos pos = origin.m_7918_(random.m_188503_(7) - 3, random.m_188503_(3) - 1, random.m_188503_(7) - 3);
            // A rejected candidate simply uses up one of the 16 tries.
            if (pos.m_123331_(origin) < 4) continue;          // not under their feet
            BlockPos below = pos.m_7495_();
            BlockPos above = pos.m_7494_();
            if (level.m_8055_(below).m_60783_(level, below, Direction.UP)   // real floor
                    && level.m_8055_(pos).m_60812_(level, pos).m_83281_()   // feet: open
                    && level.m_8055_(above).m_60812_(level, above).m_83281_()  // head: open
                    && level.m_6425_(pos).m_76178_()) {                      // and dry
                // The first candidate passing all four checks wins, so the spot is random, not the
                // nearest.
                return pos;
            }
        }
        // After 16 misses the player's own position is returned without any checks.
        return origin;
    }

    // ----------------------------------------------------------------- persistence across death and respawn

    /** Carries levies, the rally store, the nametag switch and formation discipline over to the respawned player. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;  // only a death needs the data copied
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        // Charges and recharge time are copied together, and only when charges were ever stored.
        if (oldData.m_128441_(LevyPool.CHARGES_KEY)) {
            newData.m_128405_(LevyPool.CHARGES_KEY, oldData.m_128451_(LevyPool.CHARGES_KEY));
            newData.m_128356_(LevyPool.LAST_RECHARGE_KEY, oldData.m_128454_(LevyPool.LAST_RECHARGE_KEY));
        }
        // The rally store sits on the old player, and a respawn reads the new one.
        if (oldData.m_128441_(RALLY_KEY)) newData.m_128365_(RALLY_KEY, oldData.m_128423_(RALLY_KEY).m_6426_());
        if (oldData.m_128441_(SHOW_NAMETAGS_KEY)) newData.m_128379_(SHOW_NAMETAGS_KEY, oldData.m_128471_(SHOW_NAMETAGS_KEY));
        // Formation discipline follows the player across death like the other settings.
        if (oldData.m_128441_(ConscriptFormation.DISCIPLINE_KEY))
            newData.m_128405_(ConscriptFormation.DISCIPLINE_KEY, oldData.m_128451_(ConscriptFormation.DISCIPLINE_KEY));
    }

    private static final String SHOW_NAMETAGS_KEY = "TkvmConscriptShowNametags";

    public static boolean showNametags(Player player) {
        // The switch is per player; soldiers take it on hire, on joining a level and through
        // setNametags.
        return player.getPersistentData().m_128471_(SHOW_NAMETAGS_KEY);
    }

    /** Stores the nametag switch and applies it to every loaded soldier. */
    public static void setNametags(ServerPlayer player, boolean show) {
        // Stored first so soldiers that load later pick it up in onJoinLevel.
        player.getPersistentData().m_128379_(SHOW_NAMETAGS_KEY, show);
        // Only loaded soldiers in the player's level are changed now; the rest catch up when they
        // next join a level.
        for (Mob soldier : soldiersOf(player)) soldier.m_20340_(show);
    }

    // ----------------------------------------------------------------- rally

    private static final String RALLY_KEY = "TkvmConscriptRally";

    /**
     * When the owner dies, every soldier not stationed at a post is saved to the owner's rally
     * store and removed from the world, to be brought back at the respawn point.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onOwnerDeath(LivingDeathEvent event) {
        // Lowest priority, so this runs after handlers at every higher priority for the same
        // death.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Type 10 is the NBT compound tag id; an existing rally list is extended rather than
        // replaced.
        ListTag rally = player.getPersistentData().m_128437_(RALLY_KEY, Tag.TAG_COMPOUND);
        // Only loaded soldiers in the player's level can be rallied; far-off ones stay where they
        // are.
        for (Mob mob : soldiersOf(player)) {
            if (ConscriptOrders.isStationed(mob)) continue;  // stationed soldiers stay at their post
            mob.m_8127_();
            mob.m_20153_();
            // The target is cleared before saving, so the stored copy comes back without it.
            mob.m_6710_(null);
            CompoundTag saved = new CompoundTag();
            // The mob is removed only if it was saved; one that can't be saved stays in the world.
            if (mob.m_20223_(saved)) {
                rally.add(saved);
                // The roster entry is kept, so the soldier still counts toward the team while it
                // waits in the rally store.
                mob.m_146870_();
            }
        }
        // Written back so a list created fresh by the read is actually kept in the player's data.
        if (!rally.isEmpty()) player.getPersistentData().m_128365_(RALLY_KEY, rally);
    }

    /** Brings the rallied soldiers back next to the respawned owner. */
    @SubscribeEvent
    public static void onOwnerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        // Without a rally store there is nothing to restore.
        if (!data.m_128441_(RALLY_KEY)) return;
        ListTag rally = data.m_128437_(RALLY_KEY, Tag.TAG_COMPOUND);
        // Removed before restoring, so each stored soldier gets one attempt; any that fail are not
        // retried on a later respawn.
        data.m_128473_(RALLY_KEY);

        ServerLevel level = player.m_284548_();
        int rallied = 0;
        for (int i = 0; i < rally.size(); i++) {
            // Recreated from the saved tag in the level the player respawned in.
            Entity created = EntityType.m_20642_(rally.m_128728_(i), level).orElse(null);
            if (!(created instanceof Mob mob)) {
                // The entity can't be recreated: drop its roster entry so it isn't kept forever.
                if (rally.m_128728_(i).m_128403_("UUID"))
                    ConscriptRoster.get(level.m_7654_()).remove(player.m_20148_(), rally.m_128728_(i).m_128342_("UUID"));
                continue;
            }
            // Each soldier gets its own random spot near the player.
            BlockPos pos = findSpawnNear(level, player);
            // Block centre on x and z, facing the same way as the player.
            mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, player.m_146908_(), 0f);
            mob.m_20256_(Vec3.f_82478_);
            mob.m_183634_();
            mob.m_20095_();
            // Cleared again so the restored soldier starts its new life without a target.
            mob.m_6710_(null);
            if (!level.m_7967_(mob)) {
                // Rejected, most likely for a UUID already in use: retry once under a fresh UUID.
                ConscriptRoster.get(level.m_7654_()).remove(player.m_20148_(), mob.m_20148_());
                mob.m_20084_(UUID.randomUUID());
                // A second refusal drops the soldier without a message, and it is not counted.
                if (!level.m_7967_(mob)) continue;
            }
            // Counts only soldiers actually added, so the message matches what the player sees.
            rallied++;
        }
        if (rallied > 0) {
            // Singular for exactly one soldier, plural otherwise, e.g. "3 soldiers fell back".
            player.m_213846_(Component.m_237113_((rallied == 1 ? "1 soldier"
                    : rallied + " soldiers") + " fell back and rallied to you.")
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    /** Feeding an owned conscript heals it by the food's nutrition and grants a short regeneration. */
    @SubscribeEvent
    public static void onFeedConscript(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;  // server only
        Player player = event.getEntity();
        // Only the owner can feed a conscript; anyone else's interaction passes through untouched.
        if (!(event.getTarget() instanceof Mob mob) || !isOwnedBy(mob, player)) return;

        ItemStack held = player.m_21120_(event.getHand());
        // Food properties are asked for this mob; null means the item isn't food for it.
        FoodProperties food = held.getFoodProperties(mob);
        // Not food: leave the interaction alone.
        if (food == null) return;

        // Cancelled with SUCCESS, so the mob's own interaction doesn't also run on the same click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);

        if (mob.m_21223_() >= mob.m_21233_()) {
            // Checked before anything is spent, so feeding a healthy mob costs nothing.
            player.m_5661_(Component.m_237113_(mob.m_6095_().m_20676_().getString()
                    + " is unhurt.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Creative spends nothing.
        if (!player.m_7500_()) held.m_41774_(1);

        // Heals by the food's nutrition, so a food with nutrition 6 restores 6 health.
        mob.m_5634_(food.m_38744_());
        // Regeneration lasts nutrition times 40 ticks at the lowest level: nutrition 6 gives 240
        // ticks, 12 seconds at 20 ticks per second.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19605_, food.m_38744_() * 40, 0));

        // Pitch varies randomly between 0.8 and 1.2.
        mob.m_9236_().m_5594_(null, mob.m_20183_(), SoundEvents.f_11912_, SoundSource.NEUTRAL,
                1f, 1f + (mob.m_217043_().m_188501_() - 0.5f) * 0.4f);
        if (mob.m_9236_() instanceof ServerLevel level) {
            // If the last item was just eaten the stack is empty, so a fixed item stands in for
            // the particle texture.
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_,
                    held.m_41619_() ? new ItemStack(Items.f_42406_) : held),
                    mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6, mob.m_20189_(),
                    8, 0.2, 0.2, 0.2, 0.05);
        }
        FactionInteractionManager.playThankYouBark(mob);
        // Health is shown truncated to whole numbers, current over maximum.
        player.m_5661_(Component.m_237113_(mob.m_6095_().m_20676_().getString() + ": "
                + (int) mob.m_21223_() + "/" + (int) mob.m_21233_())
                .m_130940_(ChatFormatting.GREEN), true);
    }

    // ----------------------------------------------------------------- conscript AI

    /** Every conscript joining a level gets its AI reworked, is recorded in the roster and takes the owner's nametag setting. */
    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Server side only, and only pathfinding mobs: an owned mob that isn't a PathfinderMob
        // keeps its own AI.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof PathfinderMob mob) || !isConscript(mob)) return;
        // Goals aren't saved with the mob, so this runs on every join, including chunk reloads,
        // rallies and resignation fallbacks.
        configureConscript(mob);
        MinecraftServer server = mob.m_20194_();
        UUID ownerId = getOwnerId(mob);
        // Dead mobs are not recorded.
        if (server != null && ownerId != null && mob.m_6084_()) {
            ConscriptRoster.get(server).record(ownerId, mob);
        }
        // Searches the whole server's player list, so the owner may be in any dimension, unlike
        // getOwner.
        ServerPlayer owner = (server == null || ownerId == null)
                ? null : server.m_6846_().m_11259_(ownerId);
        if (owner != null) mob.m_20340_(showNametags(owner));
    }

    /** Replaces the mob's own roaming and squad targeting with the conscript goals. */
    private static void configureConscript(PathfinderMob mob) {
        // Goals are collected first and removed afterwards, so the goal set isn't changed while it
        // is being iterated.
        List<Goal> toRemove = new ArrayList<>();
        for (WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof FormationFollowEliteGoal
                    || goal instanceof RandomStrollGoal
                    || goal instanceof EliteMarchGoal) {
                toRemove.add(goal);
            }
        }
        // Removes the squad and roaming movement goals that would pull the mob away from its
        // owner.
        toRemove.forEach(mob.f_21345_::m_25363_);
        List<Goal> targetsToRemove = new ArrayList<>();
        // The same two-pass removal is repeated for the target goals.
        for (WrappedGoal wrapped : mob.f_21346_.m_148105_()) {
            Goal goal = wrapped.m_26015_();
            if (goal instanceof SquadTargetGoal
                    || goal instanceof VerticalTargetGoal) {
                targetsToRemove.add(goal);
            }
        }
        targetsToRemove.forEach(mob.f_21346_::m_25363_);
        // Following and holding a post share priority 4.
        mob.f_21345_.m_25352_(4, new ConscriptFollowOwnerGoal(mob, 1.15, 7.0F, 3.0F));
        mob.f_21345_.m_25352_(4, new ConscriptHoldPostGoal(mob, 1.0));

        // Defending the owner at priority 1 comes before guarding at 2, since a lower number is
        // tried first.
        mob.f_21346_.m_25352_(1, new ConscriptDefendOwnerGoal(mob));
        mob.f_21346_.m_25352_(2, new ConscriptGuardTargetGoal(mob));

        mob.m_21573_().m_7008_(true);
        // Water costs 2 and water edges cost nothing for pathfinding, so conscripts can route
        // through water when following.
        mob.m_21441_(BlockPathTypes.WATER, 2.0f);
        mob.m_21441_(BlockPathTypes.WATER_BORDER, 0.0f);

        mob.m_21530_();
    }

    /**
     * Vets every new target a conscript picks. Rushing or retreating conscripts take none;
     * stationed and hunting ones only inside their zone; otherwise only foes already fighting
     * the team, unless attack aggro allows the target, and never one out of a tethered formation's reach.
     */
    @SubscribeEvent
    public static void onConscriptTargetChange(LivingChangeTargetEvent event) {
        // Client-side target changes are ignored.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()) return;
        LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) return;  // nothing is being chosen
        UUID ownerId = getOwnerId(mob);
        if (ownerId == null) return;  // not ours to restrain
        // Rushing or retreating conscripts refuse every new target.
        if (ConscriptFormation.isRushing(mob)
                || ConscriptOrders.isRetreating(mob)) {
            event.setCanceled(true);
            return;
        }
        // Stationed and hunting conscripts first check that the target lies inside their zone.
        if (ConscriptOrders.isStationed(mob) || ConscriptOrders.isHunting(mob)) {
            if (!ConscriptOrders.inZone(mob, newTarget)) {
                event.setCanceled(true);
                return;
            }
            // A threat inside the zone is always fair game.
            if (ConscriptOrders.isThreat(mob, newTarget, mob.m_9236_().m_46003_(ownerId))) return;
        }
        // The owner is looked up only under FOLLOW; for other orders it stays null, which skips
        // the aggro and tether checks.
        Player owner = ConscriptOrders.get(mob) == ConscriptOrders.Order.FOLLOW
                ? mob.m_9236_().m_46003_(ownerId) : null;
        // The formation spot can be null even with an owner present; attack aggro then measures
        // from the mob itself.
        BlockPos spot = owner == null ? null : ConscriptFormation.spot(mob, owner);
        // When attack aggro allows the target, it is taken without the engagement check.
        if (owner != null && attackAggroActive(mob, owner) && attackAggro(mob, newTarget, owner, spot)) return;
        // Otherwise a new target must already be fighting the team.
        if (!isEngagedWithTeam(newTarget, mob, ownerId)) {
            event.setCanceled(true);
            return;
        }
        // A tethered formation also refuses targets beyond its reach from the spot.
        if (owner != null && spot != null && ConscriptFormation.tethered(owner)
                && targetOutOfReach(mob, newTarget, spot, owner)) {
            event.setCanceled(true);
        }
    }

    /**
     * Both skip keys live on the mob; only one skipped target is remembered at a time.
     */
    private static final String AGGRO_SKIP_ID = "ConscriptAggroSkipId";
    private static final String AGGRO_SKIP_UNTIL = "ConscriptAggroSkipUntil";
    /** How long a target given up on is ignored by attack aggro. */
    private static final long AGGRO_SKIP_GAVE_UP_TICKS = 200;
    /** How long a target dropped for leaving the area is ignored by attack aggro. */
    private static final long AGGRO_SKIP_LEFT_AREA_TICKS = 60;

    /** A conscript turned off something must not walk straight back on to it through attack aggro. */
    private static void skipForAggro(Mob mob, @Nullable LivingEntity target, long ticks) {
        // No target means nothing to skip.
        if (target == null) return;
        CompoundTag data = mob.getPersistentData();
        // The entity's numeric id is stored, and a later skip overwrites an earlier one.
        data.m_128405_(AGGRO_SKIP_ID, target.m_19879_());
        // Expiry is game time plus the duration; at game time 5000 a 200-tick skip lasts until
        // 5200.
        data.m_128356_(AGGRO_SKIP_UNTIL, mob.m_9236_().m_46467_() + ticks);
    }

    /** Attack aggro applies to a following, non-rushing conscript when it is configured on and the owner's formation mode is 1. */
    public static boolean attackAggroActive(Mob mob, Player owner) {
        // A configured range of 0 or less turns attack aggro off entirely; it then also needs the
        // FOLLOW order, formation mode 1 and no rush.
        return ConscriptionConfig.ATTACK_AGGRO_RANGE.get() > 0.0
                && ConscriptOrders.get(mob) == ConscriptOrders.Order.FOLLOW
                && ConscriptFormation.mode(owner) == ConscriptFormation.ATTACK
                && !ConscriptFormation.isRushing(mob);
    }

    /**
     * Whether a threat may be engaged on attack aggro: not recently skipped, within the aggro
     * range of the formation spot (or the mob), and within reach if the formation is tethered.
     */
    public static boolean attackAggro(Mob mob, LivingEntity target, Player owner, @Nullable BlockPos spot) {
        // Only threats qualify, as ConscriptOrders.isThreat judges them.
        if (!ConscriptOrders.isThreat(mob, target, owner)) return false;
        CompoundTag data = mob.getPersistentData();
        // A skipped target stays off limits until its expiry passes.
        if (data.m_128451_(AGGRO_SKIP_ID) == target.m_19879_()
                && mob.m_9236_().m_46467_() < data.m_128454_(AGGRO_SKIP_UNTIL)) return false;
        double range = ConscriptionConfig.ATTACK_AGGRO_RANGE.get();
        // Measured from the centre of the formation spot, or from the mob when there is none.
        Vec3 centre = spot != null ? spot.m_252807_() : mob.m_20182_();
        // Compared squared: with a range of 16 a target farther than 256 squared blocks from the
        // centre is refused.
        if (target.m_20238_(centre) > range * range) return false;
        // The tether limit applies only when there is both a spot and a tethered formation.
        return spot == null || !ConscriptFormation.tethered(owner) || !targetOutOfReach(mob, target, spot, owner);
    }

    /** Whether the target lies beyond the tether plus the weapon's reach from the formation spot. */
    private static boolean targetOutOfReach(Mob mob, LivingEntity target, BlockPos spot, Player owner) {
        // Any projectile weapon in the main hand counts as ranged.
        boolean ranged = mob.m_21205_().m_41720_() instanceof ProjectileWeaponItem;
        // Tether plus 24 for ranged or 3 for melee; a tether of 10 with a bow gives 34 blocks,
        // compared as 1156 squared.
        double reach = ConscriptFormation.tether(owner) + (ranged ? 24.0 : 3.0);
        return target.m_20238_(spot.m_252807_()) > reach * reach;
    }

    /** Whether the mob has strayed past the tether from its spot, or its target is out of reach. */
    private static boolean outsideTether(Mob mob, @Nullable LivingEntity target, BlockPos spot, Player owner) {
        double tether = ConscriptFormation.tether(owner);
        // The mob's own distance to its spot is tested first, so a strayed conscript counts as
        // outside even without a target.
        if (mob.m_20238_(spot.m_252807_()) > tether * tether) return true;
        return target != null && targetOutOfReach(mob, target, spot, owner);
    }

    /**
     * Whether the target is already fighting the team: it hurt this member or the owner, the owner
     * recently hit it, or it recently hit the owner or one of the owner's conscripts.
     */
    private static boolean isEngagedWithTeam(LivingEntity target, Mob member, UUID ownerId) {
        // The target hurt this member.
        if (member.m_21188_() == target) return true;
        Player owner = member.m_9236_().m_46003_(ownerId);
        if (owner != null) {
            if (owner.m_21188_() == target) return true;
            // The owner hit the target less than 200 ticks ago, measured on the owner's own tick
            // counter.
            if (owner.m_21214_() == target && owner.f_19797_ - owner.m_21215_() < 200) return true;
        }
        LivingEntity victim = target.m_21214_();
        // The target's last victim counts only if it was hit within 200 of the target's ticks, and
        // only if that victim is the owner or one of the owner's conscripts.
        if (victim != null && target.f_19797_ - target.m_21215_() < 200)
            return victim.m_20148_().equals(ownerId) || isOwnedBy(victim, ownerId);
        return false;
    }

    // ----------------------------------------------------------------- friendly fire

    /** Cancels hits from an owner on their own conscript and from a conscript on its owner. */
    @SubscribeEvent
    public static void onFriendlyFire(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // The responsible entity is used, so a player's arrow counts as the player.
        Entity attacker = event.getSource().m_7639_();
        if (attacker == null || victim.m_9236_().m_5776_()) return;

        // Only the owner and their own conscripts are shielded from each other; other players and
        // conscripts of one owner hitting each other are left alone.
        boolean ownerHit = attacker instanceof Player shooter && isOwnedBy(victim, shooter);
        boolean minionHit = victim instanceof Player player && isOwnedBy(attacker, player);
        if (ownerHit || minionHit) event.setCanceled(true);
    }

    // ----------------------------------------------------------------- pack bounds

    /**
     * Every ten ticks: keeps the roster current, drops stale targets, disengages conscripts that
     * fight outside their area, and every hundred ticks lets them resign if the owner became an enemy of their faction.
     */
    @SubscribeEvent
    public static void onConscriptTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs on every tenth tick of the entity's own counter, so conscripts are spread across
        // different ticks rather than all at once.
        if (entity.f_19797_ % 10 != 0 || entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof Mob mob)) return;
        UUID ownerId = getOwnerId(mob);
        if (ownerId == null || !mob.m_6084_()) return;

        // Null when the owner isn't in this level; the hunting and following checks below then do
        // nothing.
        Player nearbyOwner = mob.m_9236_().m_46003_(ownerId);
        // Only ticks that passed the 10-tick gate reach here, so the roster refresh happens every
        // 40 ticks.
        if (entity.f_19797_ % 40 == 0 && mob.m_20194_() != null) {
            ConscriptRoster.get(mob.m_20194_()).record(ownerId, mob);
        }

        // Run before the area checks, so a target dropped here skips them.
        dropStaleTarget(mob);

        if (ConscriptOrders.isStationed(mob)) {
            // A stationed conscript fights only around its post.
            LivingEntity target = mob.m_5448_();
            // Allowed distance is the post radius plus 6; a radius of 8 gives 14 blocks, 196
            // squared.
            double slack = ConscriptOrders.radius(mob) + 6.0;
            Vec3 post = ConscriptOrders.post(mob).m_252807_();
            // Disengages if either the target or the conscript itself has left that area.
            if (target != null && (target.m_20238_(post) > slack * slack || mob.m_20238_(post) > slack * slack))
                disengage(mob, "left its area");
        } else if (ConscriptOrders.isHunting(mob)) {
            // A hunter drops targets that are too far from the owner.
            LivingEntity target = mob.m_5448_();
            // Hunters drop targets more than 32 blocks from the owner, checked only while the
            // owner is in the level.
            double reach = 32.0;
            if (target != null && nearbyOwner != null && target.m_20280_(nearbyOwner) > reach * reach)
                disengage(mob, "left its area");
        } else if (nearbyOwner != null && mob.m_5448_() != null) {
            BlockPos spot = ConscriptFormation.spot(mob, nearbyOwner);
            boolean tooFar;
            // With a formation spot, only a tethered formation can be too far; an untethered one
            // never is.
            if (spot != null) {
                tooFar = ConscriptFormation.tethered(nearbyOwner) && outsideTether(mob, mob.m_5448_(), spot, nearbyOwner);
            } else {
                // Without a spot the configured leash from the owner applies instead.
                double leash = ConscriptionConfig.LEASH_DISTANCE.get();
                tooFar = mob.m_20280_(nearbyOwner) > leash * leash;
            }
            if (tooFar) {
                // The target is skipped for 60 ticks first, so attack aggro doesn't pick it
                // straight back up.
                skipForAggro(mob, mob.m_5448_(), AGGRO_SKIP_LEFT_AREA_TICKS);
                disengage(mob, "left its area");
            }
        }

        // 100 is a multiple of 10, so this slow path runs on every hundredth tick.
        if (entity.f_19797_ % 100 != 0) return;  // the loyalty check is the slow path
        MinecraftServer server = mob.m_20194_();
        if (server == null) return;
        // Resigning needs the owner online, anywhere on the server.
        ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
        if (owner == null) return;
        ConscriptFaction faction = ConscriptFaction.of(mob);
        // Conscripts resign one at a time here, as each reaches its own hundredth tick.
        if (faction != null && ReputationManager.isEnemy(owner, faction)) {
            resign(mob, owner);
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Takes a conscript out of its fight: stops its running target goals, clears the target and halts it. */
    public static void disengage(Mob mob, String reason) {
        // Kept only for the debug log below.
        LivingEntity had = mob.m_5448_();
        // Running target goals are copied to a list first, so stopping them doesn't change what is
        // being iterated.
        List<WrappedGoal> running = mob.f_21346_.m_25386_().toList();
        running.forEach(WrappedGoal::m_8041_);

        // The target is cleared after the goals stop, so no stopped goal is left holding it.
        mob.m_6710_(null);
        CombatState.clearStuckStrafe(mob);
        mob.m_21573_().m_26573_();
        mob.m_21570_(0.0F);
        mob.m_21564_(0.0F);
        // Logs only when something was actually dropped, so calls on an idle conscript stay quiet.
        if (had != null || !running.isEmpty()) {
            LOGGER.debug("[Conscripts] {} disengaged ({}), target was {}",
                    mob.m_20148_(), reason, had != null ? had.m_6095_().m_20675_() : "none");
        }
    }

    // ----------------------------------------------------------------- stale targets

    /** Game time of the conscript's last landed hit. */
    private static final String LAST_HIT = "ConscriptLastHit";
    /**
     * The target clock tracks the target by numeric id plus the game time it was first seen.
     */
    private static final String TARGET_ID = "ConscriptTargetId";
    private static final String TARGET_SINCE = "ConscriptTargetSince";
    /** Ticks without contact after which a target is given up. */
    private static final long TARGET_GIVE_UP_TICKS = 160;
    /** Ticks without contact after which an unreachable target is given up. */
    private static final long UNREACHABLE_TICKS = 60;
    /** Ticks since the last hit either way that count as no contact. */
    private static final long NO_CONTACT_TICKS = 100;

    /** Stamps the game time whenever a conscript deals damage. */
    @SubscribeEvent
    public static void onConscriptLandsHit(LivingDamageEvent event) {
        // Client-side damage is ignored.
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Only hits whose responsible entity is a conscript are stamped.
        if (!(event.getSource().m_7639_() instanceof Mob attacker) || !isConscript(attacker)) return;
        // Stored as game time, which dropStaleTarget compares against its no-contact limit.
        attacker.getPersistentData().m_128356_(LAST_HIT, attacker.m_9236_().m_46467_());
    }

    /**
     * Drops a target that is gone, that no target goal is pursuing any more, or that the
     * conscript has had no contact with for too long or cannot path to.
     */
    private static void dropStaleTarget(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        LivingEntity target = mob.m_5448_();
        // With no target the clock is cleared, so the next target starts fresh.
        if (target == null) {
            data.m_128473_(TARGET_ID);
            data.m_128473_(TARGET_SINCE);
            return;
        }
        long now = mob.m_9236_().m_46467_();
        // A new target restarts the clock.
        if (data.m_128451_(TARGET_ID) != target.m_19879_() || !data.m_128441_(TARGET_SINCE)) {
            data.m_128405_(TARGET_ID, target.m_19879_());
            data.m_128356_(TARGET_SINCE, now);
        }
        // Gone means dead, removed, in another level, or no target goal running for it any more.
        boolean stale = !target.m_6084_() || target.m_213877_() || target.m_9236_() != mob.m_9236_()
                || mob.f_21346_.m_25386_().findAny().isEmpty();
        String reason = "target gone";
        // How long this target has been held, in game ticks.
        long held = now - data.m_128454_(TARGET_SINCE);
        // No contact needs both: no landed hit for over 100 game ticks and no hurt taken for over
        // 100 of the mob's ticks.
        boolean noContact = now - data.m_128454_(LAST_HIT) > NO_CONTACT_TICKS
                && mob.f_19797_ - mob.m_21213_() > NO_CONTACT_TICKS;
        Player formationOwner = getOwner(mob);
        // A follower of an untethered formation keeps its fight however long it lasts.
        boolean keepsFighting = formationOwner != null && !ConscriptFormation.tethered(formationOwner)
                && ConscriptOrders.get(mob) == ConscriptOrders.Order.FOLLOW;
        if (!stale && noContact) {
            // Given up after 160 ticks held without contact, unless an untethered follower keeps
            // fighting.
            if (held > TARGET_GIVE_UP_TICKS && !keepsFighting) {
                stale = true;
                reason = "no contact";
            } else if (held > UNREACHABLE_TICKS && mob.m_20280_(target) > 16.0
                    && !(mob.m_21205_().m_41720_() instanceof ProjectileWeaponItem)) {
                Path path = mob.m_21573_().m_26570_();
                // Stale when there is no current path or the path cannot reach its goal.
                stale = path == null || !path.m_77403_();
                reason = "can't reach target";
            }
        }
        if (!stale) return;
        // A gone target isn't skipped, but one given up or unreachable is ignored by attack aggro
        // for 200 ticks.
        if (!"target gone".equals(reason)) skipForAggro(mob, target, AGGRO_SKIP_GAVE_UP_TICKS);
        disengage(mob, reason);
        // Cleared after disengaging so the next target starts a new clock.
        data.m_128473_(TARGET_ID);
        data.m_128473_(TARGET_SINCE);
    }

    // ----------------------------------------------------------------- resignation and death

    /** If the owner is now an enemy of the faction, every loaded conscript of that faction resigns. */
    public static void resignIfDisgraced(ServerPlayer owner, ConscriptFaction faction) {
        // Returns at once unless the owner really is now an enemy of the faction.
        if (!ReputationManager.isEnemy(owner, faction)) return;
        // Collected first: resigning removes entities from the level being iterated.
        List<Mob> resigning = new ArrayList<>();
        // Only loaded soldiers in the owner's current level are checked.
        for (Entity entity : owner.m_284548_().m_8583_()) {
            if (entity instanceof Mob mob && mob.m_6084_() && isOwnedBy(mob, owner)
                    && ConscriptFaction.of(mob) == faction) {
                resigning.add(mob);
            }
        }
        for (Mob mob : resigning) resign(mob, owner);
        // Granted once per call when at least one conscript left.
        if (!resigning.isEmpty()) ModAdvancements.grant(owner, ModAdvancements.MUTINY);
    }

    /**
     * Releases a conscript from service: its gear goes back, its roster entry is removed and it
     * is replaced by an ownerless copy of itself.
     */
    private static void resign(Mob mob, @Nullable ServerPlayer owner) {
        // Only a server level can hold the replacement.
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // Captured before the mob is removed, for the message at the end.
        String unitName = mob.m_6095_().m_20676_().getString();
        // Gear is handed back first, while the mob still holds it; the owner may be null.
        ConscriptGear.returnAll(mob, owner);
        UUID formerOwner = getOwnerId(mob);
        // The roster entry is dropped under the original owner and UUID.
        if (formerOwner != null) ConscriptRoster.get(level.m_7654_()).remove(formerOwner, mob.m_20148_());
        CompoundTag saved = mob.m_20240_(new CompoundTag());
        // The owner key is removed from the ForgeData section, where persistent data is saved, so
        // the copy is no longer a conscript.
        saved.m_128469_("ForgeData").m_128473_(OWNER_TAG);
        // The conscript name and its visibility flag are removed from the copy as well.
        saved.m_128473_("CustomName");
        saved.m_128473_("CustomNameVisible");
        Entity created = mob.m_6095_().m_20615_(level);
        if (created instanceof Mob replacement) {
            replacement.m_20258_(saved);
            // A fresh UUID keeps the copy from clashing with the original still in the level.
            replacement.m_20084_(UUID.randomUUID());
            replacement.m_6710_(null);
            // The original is removed before the copy is added, so the two never fight each other.
            mob.m_146870_();
            level.m_7967_(replacement);
        } else {
            // No replacement could be made: strip ownership from the mob in place.
            mob.getPersistentData().m_128473_(OWNER_TAG);
            mob.m_6593_(null);
            mob.m_20340_(false);
            mob.m_6710_(null);
        }
        // The message is skipped when no owner was passed.
        if (owner != null) {
            owner.m_213846_(Component.m_237113_("Your " + unitName + " has resigned from your team.")
                    .m_130940_(ChatFormatting.RED));
        }
    }

    /** A fallen conscript leaves the roster and its owner is told. */
    @SubscribeEvent
    public static void onConscriptDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Client-side deaths are ignored.
        if (entity.m_9236_().m_5776_()) return;
        UUID ownerId = getOwnerId(entity);
        MinecraftServer server = entity.m_20194_();
        // Only owned entities on a running server are handled; this also covers an owner death,
        // which needs no action here.
        if (ownerId == null || server == null) return;
        // The roster entry goes whether or not the owner is online.
        ConscriptRoster.get(server).remove(ownerId, entity.m_20148_());
        // The owner is told only while online, anywhere on the server.
        ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
        if (owner != null) {
            owner.m_213846_(Component.m_237113_("Your " + entity.m_6095_().m_20676_().getString() + " has fallen.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
