/*
 * Stand-in for Minecraft's net.minecraft.world.level.Level, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Holds entities in a list, block states and block entities by position over a flat ground
 * (stone below y 63, grass at 63, air from 64), the game time, and the sounds and particles made.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final int GROUND_Y = 64;

    public final RandomSource random = RandomSource.m_216327_();
    public final RandomSource f_46441_ = random;
    public final boolean isClientSide;
    public final boolean f_46443_;
    protected final ResourceKey<Level> dimension;
    protected List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;
    public Difficulty difficulty = Difficulty.NORMAL;
    public final List<SoundRecord> sounds = new ArrayList<>();
    public final List<ParticleRecord> particles = new ArrayList<>();

    /** A sound played in this level. */
    public record SoundRecord(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** Particles shown in this level (count 0 for a single client-side particle). */
    public record ParticleRecord(ParticleOptions type, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed) {}

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.f_46443_ = isClientSide;
    }

    // ---- sides, time, dimension

    public boolean m_5776_() { return isClientSide; }
    public boolean isClientSide() { return m_5776_(); }

    /** getGameTime. */
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }

    /** dimension. */
    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return m_46472_(); }

    public RandomSource m_213780_() { return random; }

    public MinecraftServer m_7654_() { return null; }

    public Difficulty getDifficulty() { return difficulty; }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), gameTime, 0, 0.5F);
    }

    public int m_141937_() { return -64; }

    /** isLoaded: every position is loaded here. */
    public boolean m_46805_(BlockPos pos) { return true; }

    /** hasChunk. */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    // ---- blocks

    /** The flat ground's block at a position nobody has set. */
    protected BlockState ground(int y) {
        if (y < m_141937_() || y >= GROUND_Y) return Blocks.f_50016_.m_49966_();
        return (y == GROUND_Y - 1 ? Blocks.f_50440_ : Blocks.f_50069_).m_49966_();
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : ground(pos.m_123342_());
    }

    /** setBlock: stores the state, runs the old block's onRemove and makes the new block's entity. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                be.m_142339_(this);
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    /** setBlockAndUpdate. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** removeBlockEntity. */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** sendBlockUpdated: nothing to send, client and server share the block entity here. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** getHeight: the first free Y above the highest non-air block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = GROUND_Y - 1;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.m_123341_() == x && pos.m_123343_() == z) top = Math.max(top, pos.m_123342_());
        }
        for (int y = top; y >= m_141937_(); y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return m_6924_(type, x, z);
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 1 : (double) i / steps;
            Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (m_8055_(pos).m_60838_(this, pos)) return new BlockHitResult(at, Direction.UP, pos, false);
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** noCollision: no solid block in the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_ - 1.0E-7, box.f_82292_ - 1.0E-7, box.f_82293_ - 1.0E-7))) {
            if (m_8055_(pos).m_60838_(this, pos)) return false;
        }
        return true;
    }

    // ---- entities

    /** addFreshEntity: adds the entity, sets its level and posts EntityJoinLevelEvent (cancelable). */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }

    /** Host: takes an entity out of this level without removing it, as a move to another level does. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host: the entities present (removed ones left out). */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_6443_(type, box, filter);
    }

    /** getEntitiesOfClass without a filter. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return m_45976_(type, box);
    }

    /** getNearestEntity: the closest entity of the class in the box passing the conditions. */
    public <T extends LivingEntity> T m_45963_(Class<? extends T> type, TargetingConditions conditions,
                                               LivingEntity source, double x, double y, double z, AABB box) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : m_6443_(type, box, candidate -> true)) {
            if (!conditions.m_26885_(source, e)) continue;
            double d = e.m_20275_(x, y, z);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** getEntity by network id. */
    public Entity m_6815_(int id) {
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }

    /** getPlayerByUUID. */
    public Player m_46003_(UUID id) {
        for (Entity e : entities()) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }

    // ---- sounds and particles

    /** playSound at a block, recorded. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundRecord(player, pos, sound, source, volume, pitch));
    }

    /** addParticle, recorded. */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new ParticleRecord(type, x, y, z, 0, dx, dy, dz, 0));
    }

    // ---- ticking

    /** Host: whether block entities at this position tick (a server level: only in loaded chunks). */
    protected boolean ticksAt(BlockPos pos) {
        return true;
    }

    /** Host: one tick of game time, entities and block entities; removed entities are dropped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickContents() {
        gameTime++;
        for (Entity e : entities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : new ArrayList<>(blockEntities.entrySet())) {
            if (!ticksAt(entry.getKey())) continue;
            BlockState state = m_8055_(entry.getKey());
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, entry.getValue().m_58903_());
                if (ticker != null) ticker.tick(this, entry.getKey(), state, entry.getValue());
            }
        }
        entities.removeIf(Entity::m_213877_);
    }
}
