/*
 * Periodically spawns a group of faction soldiers in the overworld at a hidden spot some distance
 * from a randomly chosen player. A server tick handler counts down a shared static timer. When the
 * timer expires, the handler re-arms it with jitter, runs the difficulty, game-rule and chance
 * checks, then tries eligible players in shuffled order until one spawn goes ahead. Placement
 * picks a random point on a ring, snaps it to the loaded surface and rejects it if it fails the
 * ground, spawn-rule, player-distance, village, structure or line-of-sight checks. A weighted
 * squad template fixes the group size, a weighted roster picks each member, and a patrol gets at
 * most one elite.
 */
package velvetro.tkvm_enemies.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velvetro.tkvm_enemies.conscription.ConscriptionManager;
import velvetro.tkvm_enemies.init.ModConfig;
import velvetro.tkvm_enemies.init.ModEntities;
import velvetro.tkvm_enemies.init.ModMobCategories;

@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FactionPatrolSpawner {

    private static final Logger LOGGER = LoggerFactory.getLogger("tkvm_enemies-patrol");

    /**
     * Static countdown shared by every poll; it starts at 1200 ticks whatever the configured
     * interval, and only overworld END ticks with the spawner enabled decrement it.
     */
    private static int pollTimer = 1200;

    /**
     * Number of ring points tried before giving up on a centre; each try costs a heightmap lookup
     * and possibly the full check chain, including ray casts.
     */
    private static final int RING_ATTEMPTS = 16;

    /**
     * Tries per follower to find a nearby spot; a follower whose tries all fail is skipped, so a
     * patrol can come out smaller than rolled.
     */
    private static final int MEMBER_ATTEMPTS = 6;

    /**
     * Players farther than this from a candidate spot are treated as unable to see it, which
     * avoids a ray cast.
     */
    private static final double VIEW_CHECK_RANGE = 160.0;

    /**
     * Minimum dot product between a player's unit look vector and the unit direction to the spot;
     * acos(0.35) gives a cone of about 69.5 degrees either side of the view centre.
     */
    private static final double VIEW_CONE_DOT = 0.35;

    /**
     * Inclusive group-size range plus relative pick weight.
     */
    private record SquadTemplate(String name, int minTotal, int maxTotal, int weight) {}

    /**
     * The weights sum to 100, so each weight is a percentage: solo comes up 40% of the time and
     * war_band 2%.
     */
    private static final List<SquadTemplate> TEMPLATES = List.of(
            new SquadTemplate("solo", 1, 1, 40),
            new SquadTemplate("pair", 2, 2, 35),
            new SquadTemplate("light_patrol", 3, 3, 15),
            new SquadTemplate("squad", 4, 5, 8),
            new SquadTemplate("war_band", 6, 7, 2)
    );

    private static final int TOTAL_TEMPLATE_WEIGHT =
            TEMPLATES.stream().mapToInt(SquadTemplate::weight).sum();

    /**
     * Member kinds with weights summing to 100; resolveRosterSlot maps each kind to a concrete
     * entity type for the chosen faction.
     */
    private enum RosterSlot {
        ELITE(1),
        KNIGHT(20),
        VANGUARD(20),
        MAA(50),
        ARCHER(9);

        final int weight;
        RosterSlot(int weight) { this.weight = weight; }
    }

    private static final int TOTAL_ROSTER_WEIGHT =
            RosterSlot.ELITE.weight + RosterSlot.KNIGHT.weight + RosterSlot.VANGUARD.weight
                    + RosterSlot.MAA.weight + RosterSlot.ARCHER.weight;

    /**
     * Draw range once an elite is already in the patrol, 99, so a man-at-arms then comes up 50
     * times in 99.
     */
    private static final int TOTAL_ROSTER_WEIGHT_NO_ELITE = TOTAL_ROSTER_WEIGHT - RosterSlot.ELITE.weight;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Checked before the countdown, so the timer stays frozen while the spawner is disabled.
        if (!ModConfig.ENABLE_PATROL_SPAWNER.get()) return;
        // Level ticks fire in both START and END phases; keeping only server END makes the timer
        // advance once per tick.
        if (event.phase != TickEvent.Phase.END || event.level.isClientSide) return;
        if (!(event.level instanceof ServerLevel world)) return;
        if (world.dimension() != Level.OVERWORLD) return;
        pollTimer--;
        if (pollTimer > 0) return;
        // Re-armed before the peaceful, mob-spawning and chance checks, so a poll that fails them
        // still waits a full interval instead of retrying on the next tick.
        pollTimer = jitteredInterval(world.random);
        if (world.getDifficulty() == Difficulty.PEACEFUL) return;
        if (!world.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;
        // nextDouble is in [0,1), so a chance of 0.25 lets a quarter of polls through.
        if (world.random.nextDouble() >= ModConfig.PATROL_SPAWN_CHANCE.get()) {
            LOGGER.debug("[PatrolSpawner] Poll fired, chance roll failed");
            return;
        }
        List<ServerPlayer> players = new ArrayList<>();
        for (var p : world.players()) {
            if (isEligibleAnchor(p)) players.add(p);
        }
        if (players.isEmpty()) return;
        // Shuffling spreads patrols across players instead of always favouring the first one
        // listed.
        Collections.shuffle(players);
        for (ServerPlayer player : players) {
            int densityRadius = ModConfig.DISTANCE_CHECK.get();
            // Conscripted faction mobs don't count; any other faction mob inside the inflated box
            // skips this player.
            int nearbyUnits = world.getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(densityRadius),
                    m -> m.getType().getCategory() == ModMobCategories.FACTION && !ConscriptionManager.isConscript(m)
            ).size();
            if (nearbyUnits > 0) {
                LOGGER.debug("[PatrolSpawner] Skipping {}: {} faction unit(s) already within {} blocks",
                        player.getName().getString(), nearbyUnits, densityRadius);
                continue;
            }
            // The faction is a coin flip; the ring search validates spots with that faction's
            // man-at-arms type.
            boolean isAgatha = world.random.nextBoolean();
            BlockPos spawnPos = findRingPosition(world, player, representativeType(isAgatha));
            if (spawnPos == null) {
                LOGGER.debug("[PatrolSpawner] No valid natural position near {}", player.getName().getString());
                continue;
            }
            // If no secondary spot is found, this falls through to a single patrol at spawnPos.
            if (world.random.nextDouble() < ModConfig.DUAL_FACTION_CHANCE.get()) {
                BlockPos secondaryPos = findSecondaryPosition(world, spawnPos, representativeType(!isAgatha));
                if (secondaryPos != null) {
                    SquadTemplate first = rollTemplate(world.random);
                    SquadTemplate second = rollTemplate(world.random);
                    LOGGER.debug("[PatrolSpawner] Dual clash near {}: {} at {} vs {} at {}",
                            player.getName().getString(), first.name(), spawnPos, second.name(), secondaryPos);
                    spawnPatrol(world, spawnPos, isAgatha, first, world.random.nextFloat() * 360f);
                    spawnPatrol(world, secondaryPos, !isAgatha, second, world.random.nextFloat() * 360f);
                    // At most one patrol or one clash pair per poll; the method returns even if
                    // spawnPatrol placed no members.
                    return;
                }
            }
            SquadTemplate template = rollTemplate(world.random);
            LOGGER.debug("[PatrolSpawner] Spawning {} ({}) at {} near {}",
                    template.name(), isAgatha ? "Agatha" : "Mason", spawnPos, player.getName().getString());
            spawnPatrol(world, spawnPos, isAgatha, template, world.random.nextFloat() * 360f);
            return;
        }
    }

    /**
     * The result is uniform in [base - jitter, base + jitter]; base 6000 gives jitter 1500 and
     * 4500..7500. Math.max keeps the nextInt bound positive for small bases, e.g. base 2 gives
     * 1..3.
     */
    private static int jitteredInterval(RandomSource random) {
        int base = ModConfig.PATROL_POLL_INTERVAL.get();
        int jitter = Math.max(1, base / 4);
        return base - jitter + random.nextInt(jitter * 2 + 1);
    }

    /**
     * Spectators never anchor a patrol; creative players anchor one only when the config allows
     * it.
     */
    private static boolean isEligibleAnchor(ServerPlayer player) {
        if (player.isSpectator()) return false;
        if (player.isCreative() && !ModConfig.SPAWN_NEAR_CREATIVE.get()) return false;
        return true;
    }

    @Nullable
    private static BlockPos findRingPosition(ServerLevel world, ServerPlayer player, EntityType<? extends Mob> type) {
        return findRingPositionAround(world, player.getX(), player.getZ(),
                ModConfig.PATROL_MIN_DISTANCE.get(), ModConfig.PATROL_MAX_DISTANCE.get(), type);
    }

    @Nullable
    private static BlockPos findSecondaryPosition(ServerLevel world, BlockPos origin, EntityType<? extends Mob> type) {
        // Adding 0.5 centres the second ring on the middle of the first patrol's block.
        return findRingPositionAround(world, origin.getX() + 0.5, origin.getZ() + 0.5,
                ModConfig.DUAL_FACTION_MIN_SEPARATION.get(), ModConfig.DUAL_FACTION_MAX_SEPARATION.get(), type);
    }

    @Nullable
    private static BlockPos findRingPositionAround(ServerLevel world, double centerX, double centerZ,
                                                   int min, int max, EntityType<? extends Mob> type) {
        for (int attempt = 0; attempt < RING_ATTEMPTS; attempt++) {
            double angle = world.random.nextDouble() * Mth.TWO_PI;
            // Distance is uniform in [min, max), so spots cluster toward the inner edge by area.
            // If max is below min, every try uses exactly min.
            double dist = min + world.random.nextDouble() * Math.max(0, max - min);
            int x = Mth.floor(centerX + Math.cos(angle) * dist);
            int z = Mth.floor(centerZ + Math.sin(angle) * dist);
            BlockPos pos = surfacePos(world, x, z);
            if (pos != null && isNaturalSpawnPosition(world, pos, type)) {
                return pos;
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos surfacePos(ServerLevel world, int x, int z) {
        // The arithmetic shift floors negative coordinates too, e.g. x = -1 lands in chunk -1.
        ChunkPos chunkPos = new ChunkPos(x >> 4, z >> 4);
        // Unloaded chunks are rejected so the search never forces a chunk to load or generate.
        if (!world.getChunkSource().hasChunk(chunkPos.x, chunkPos.z)) return null;
        // The heightmap gives the first Y above the top motion-blocking non-leaf block, so the
        // spot is the space a mob stands in, and tree canopies don't count as ground.
        int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // Rejects spots in chunks where entities are not ticked.
        return world.isPositionEntityTicking(pos) ? pos : null;
    }

    /**
     * Cheap block checks run first; the structure scan and the per-player ray casts run last.
     */
    private static boolean isNaturalSpawnPosition(ServerLevel world, BlockPos pos, EntityType<? extends Mob> type) {
        if (!isValidGroundSpawn(world, pos)) return false;
        if (!SpawnPlacements.checkSpawnRules(type, world, MobSpawnType.PATROL, pos, world.random)) return false;
        if (isTooCloseToAnyPlayer(world, pos)) return false;
        // Any spot the level reports as close to a village, with a radius argument of 2, is
        // refused.
        if (world.isCloseToVillage(pos, 2)) return false;
        if (isInOrNearStructure(world, pos, ModConfig.STRUCTURE_SPAWN_MARGIN.get())) return false;
        if (isInAnyPlayersView(world, pos)) return false;
        return true;
    }

    /**
     * Requires a sturdy top face below, no fluid at the feet, and empty collision at both feet and
     * head, giving two blocks of clearance.
     */
    private static boolean isValidGroundSpawn(ServerLevel world, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState floor = world.getBlockState(below);
        if (!floor.isFaceSturdy(world, below, Direction.UP)) return false;
        BlockState feet = world.getBlockState(pos);
        if (!feet.getFluidState().isEmpty()) return false;
        if (!feet.getCollisionShape(world, pos).isEmpty()) return false;
        BlockPos above = pos.above();
        BlockState head = world.getBlockState(above);
        return head.getCollisionShape(world, above).isEmpty();
    }

    /**
     * Applies to every non-spectator player, creative included, and uses the patrol minimum even
     * for the dual-faction secondary spot; distance is 3D to the block's bottom centre.
     */
    private static boolean isTooCloseToAnyPlayer(ServerLevel world, BlockPos pos) {
        double min = ModConfig.PATROL_MIN_DISTANCE.get();
        double minSq = min * min;
        for (var p : world.players()) {
            if (!p.isSpectator() && p.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5) < minSq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each structure start's bounding box is grown by margin on all sides and tested against pos.
     * The one-element array lets the lambda record a hit, since captured locals must be
     * effectively final.
     */
    private static boolean isInOrNearStructure(ServerLevel world, BlockPos pos, int margin) {
        StructureManager structures = world.structureManager();
        for (var entry : structures.getAllStructuresAt(pos).entrySet()) {
            boolean[] hit = {false};
            structures.fillStartsForStructure(entry.getKey(), entry.getValue(), start -> {
                if (!hit[0] && start.getBoundingBox().inflatedBy(margin).isInside(pos)) {
                    hit[0] = true;
                }
            });
            if (hit[0]) return true;
        }
        return false;
    }

    private static boolean isInAnyPlayersView(ServerLevel world, BlockPos pos) {
        // Aims at 1.6 blocks above the bottom centre, roughly where a standing mob's head would
        // be.
        Vec3 target = Vec3.atBottomCenterOf(pos).add(0, 1.6, 0);
        for (var p : world.players()) {
            if (p.isSpectator()) continue;
            Vec3 eye = p.getEyePosition();
            Vec3 toTarget = target.subtract(eye);
            if (toTarget.lengthSqr() > VIEW_CHECK_RANGE * VIEW_CHECK_RANGE) continue;
            if (p.getLookAngle().dot(toTarget.normalize()) < VIEW_CONE_DOT) continue;
            // Fluids are ignored and only visual block shapes stop the ray; a MISS means nothing
            // blocks the line, so the spot counts as seen.
            HitResult hit = world.clip(new ClipContext(
                    eye, target, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
            if (hit.getType() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    /**
     * Walks cumulative weights: a roll of 80 passes solo (40) and pair (75) and stops at
     * light_patrol (90). The fallback can't be reached while all weights are positive.
     */
    private static SquadTemplate rollTemplate(RandomSource random) {
        int roll = random.nextInt(TOTAL_TEMPLATE_WEIGHT);
        int cumulative = 0;
        for (SquadTemplate template : TEMPLATES) {
            cumulative += template.weight();
            if (roll < cumulative) return template;
        }
        return TEMPLATES.get(TEMPLATES.size() - 1);
    }

    /**
     * The leader's spot is validated with this type even when the leader's rolled type differs;
     * only followers get their own type's spawn rules checked.
     */
    private static EntityType<? extends Mob> representativeType(boolean isAgatha) {
        return isAgatha ? ModEntities.AGATHA_MAA.get() : ModEntities.MASON_MAA.get();
    }

    private static void spawnPatrol(ServerLevel world, BlockPos pos, boolean isAgatha,
                                    SquadTemplate template, float yRot) {
        RandomSource random = world.random;
        // For squad (4..5) the span is 1, so nextInt(2) adds 0 or 1.
        int span = template.maxTotal() - template.minTotal();
        int totalSize = template.minTotal() + (span > 0 ? random.nextInt(span + 1) : 0);
        // Cleared only after an elite is actually placed; a failed elite placement leaves later
        // members free to roll one.
        boolean eliteAvailable = true;
        int spawned = 0;
        for (int i = 0; i < totalSize; i++) {
            RosterSlot slot = rollRosterMember(random, eliteAvailable);
            EntityType<? extends Mob> rosterType = resolveRosterSlot(slot, random, isAgatha);
            // The first member goes on the validated centre; the others search around it.
            BlockPos memberPos = i == 0 ? pos : findMemberPosition(world, pos, rosterType);
            if (memberPos == null) continue;
            if (placeMember(world, rosterType, memberPos, yRot)) {
                spawned++;
                if (slot == RosterSlot.ELITE) eliteAvailable = false;
            }
        }
        LOGGER.debug("[PatrolSpawner] Placed {}/{} members at {}", spawned, totalSize, pos);
    }

    @Nullable
    private static BlockPos findMemberPosition(ServerLevel world, BlockPos leaderPos, EntityType<? extends Mob> type) {
        for (int attempt = 0; attempt < MEMBER_ATTEMPTS; attempt++) {
            int x = leaderPos.getX() + world.random.nextInt(7) - 3;
            int z = leaderPos.getZ() + world.random.nextInt(7) - 3;
            BlockPos pos = surfacePos(world, x, z);
            if (pos == null) continue;
            // Spots more than 3 blocks above or below the leader are refused, so followers don't
            // land on a cliff top or in a pit apart from the group.
            if (Math.abs(pos.getY() - leaderPos.getY()) > 3) continue;
            if (!isValidGroundSpawn(world, pos)) continue;
            if (!SpawnPlacements.checkSpawnRules(type, world, MobSpawnType.PATROL, pos, world.random)) continue;
            return pos;
        }
        return null;
    }

    /**
     * Rolls a single unit with the same roster weights; the caller tracks eliteAvailable itself.
     */
    public static EntityType<? extends Mob> rollUnit(RandomSource random, boolean isAgatha, boolean eliteAvailable) {
        return resolveRosterSlot(rollRosterMember(random, eliteAvailable), random, isAgatha);
    }

    /**
     * Example without an elite: total 99, roll 45 passes KNIGHT (20) and VANGUARD (40) and stops
     * at MAA (90). The MAA fallback is unreachable while the weights match the totals.
     */
    private static RosterSlot rollRosterMember(RandomSource random, boolean eliteAvailable) {
        int totalWeight = eliteAvailable ? TOTAL_ROSTER_WEIGHT : TOTAL_ROSTER_WEIGHT_NO_ELITE;
        int roll = random.nextInt(totalWeight);
        int cumulative = 0;
        for (RosterSlot slot : RosterSlot.values()) {
            if (slot == RosterSlot.ELITE && !eliteAvailable) continue;
            cumulative += slot.weight;
            if (roll < cumulative) return slot;
        }
        return RosterSlot.MAA;
    }

    private static EntityType<? extends Mob> resolveRosterSlot(RosterSlot slot, RandomSource random, boolean isAgatha) {
        return switch (slot) {
            case ELITE -> {
                // Elites split evenly between knight and vanguard, so each elite type is 0.5% of
                // draws when an elite is allowed.
                boolean knight = random.nextBoolean();
                yield knight
                        ? (isAgatha ? ModEntities.ELITE_AGATHA_KNIGHT.get() : ModEntities.ELITE_MASON_KNIGHT.get())
                        : (isAgatha ? ModEntities.ELITE_AGATHA_VANGUARD.get() : ModEntities.ELITE_MASON_VANGUARD.get());
            }
            case KNIGHT -> isAgatha ? ModEntities.AGATHA_KNIGHT.get() : ModEntities.MASON_KNIGHT.get();
            case VANGUARD -> isAgatha ? ModEntities.AGATHA_VANGUARD.get() : ModEntities.MASON_VANGUARD.get();
            case MAA -> isAgatha ? ModEntities.AGATHA_MAA.get() : ModEntities.MASON_MAA.get();
            case ARCHER -> isAgatha ? ModEntities.AGATHA_ARCHER.get() : ModEntities.MASON_ARCHER.get();
        };
    }

    /**
     * Centres the mob on its block with the squad's shared yaw, then drops it if it would overlap
     * anything. discard keeps the rejected entity from being left around. finalizeSpawn runs the
     * PATROL-type setup with local difficulty before the entity enters the world; the return value
     * reports whether adding it succeeded.
     */
    private static boolean placeMember(ServerLevel world, EntityType<? extends Mob> type, BlockPos pos, float yRot) {
        Mob member = type.create(world);
        if (member == null) return false;
        member.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
        if (!member.checkSpawnObstruction(world)) {
            member.discard();
            return false;
        }
        member.m_6518_(world, world.getCurrentDifficultyAt(pos), MobSpawnType.PATROL, null, null);
        return world.addFreshEntity(member);
    }
}
