/*
 * Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A server level: its server, saved data kept in memory, recorded chunk tickets, placed structure
 * starts, village centres and biomes by chunk (plains unless set). Entities of chunks far from every player
 * are saved away and come back when their chunk loads again; block entities there do not tick.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    /** Host: village centres; isCloseToVillage measures from these. */
    public final List<BlockPos> villages = new ArrayList<>();
    /** Host: biomes by chunk; other chunks have defaultBiome. */
    public final Map<ChunkPos, Holder<Biome>> biomes = new HashMap<>();
    public Holder<Biome> defaultBiome = Holder.m_205709_(new Biome("plains"));
    /** Host: chunks this many chunks from a player (the view distance) keep their entities loaded. */
    public static final int VIEW_DISTANCE = 10;
    /** Host: the overworld's spawn chunks, this many chunks around (0, 0), stay loaded with no player near. */
    public static final int SPAWN_RADIUS = 11;
    /** Host: the saved entities of unloaded chunks, by chunk. */
    private final Map<Long, List<CompoundTag>> unloadedEntities = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        BiomeSource biomeSource = new BiomeSource((qx, qy, qz) ->
                biomes.getOrDefault(new ChunkPos(qx >> 2, qz >> 2), defaultBiome));
        this.chunkSource = new ServerChunkCache(this, new ChunkGenerator(biomeSource, GROUND_Y - 1,
                (x, z) -> m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z)));
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** tick: game time, entities, block entities and chunk tickets. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        tickContents();
        chunkSource.purgeTickets();
    }

    /** players. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> players() { return m_6907_(); }

    /** getEntity by UUID. */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() { return entities(); }

    /** sendParticles, recorded; returns how many were sent. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(type, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getChunkSource. */
    public ServerChunkCache m_7726_() { return chunkSource; }

    public ServerChunkCache getChunkSource() { return m_7726_(); }

    /** areEntitiesLoaded. */
    public boolean m_143319_(long chunkPos) { return isChunkLoaded((int) chunkPos, (int) (chunkPos >>> 32)); }

    /** Host: whether a chunk's entities are loaded: near a player, in the overworld's spawn chunks or kept by a ticket. */
    public boolean isChunkLoaded(int x, int z) {
        for (ServerPlayer p : m_6907_()) {
            if (Math.max(Math.abs((p.m_146903_() >> 4) - x), Math.abs((p.m_146907_() >> 4) - z)) <= VIEW_DISTANCE) return true;
        }
        if (dimension == OVERWORLD && Math.max(Math.abs(x), Math.abs(z)) <= SPAWN_RADIUS) return true;
        return chunkSource.keepsLoaded(x, z);
    }

    @Override
    protected boolean ticksAt(BlockPos pos) {
        return isChunkLoaded(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Host: saves away the entities of chunks no longer loaded (removed as UNLOADED_TO_CHUNK, EntityLeaveLevelEvent
     * posted) and brings back those of chunks loaded again. Blocks stay: only entities load and unload. The server
     * runs it after every level ticked, so a player who changed level this tick has been seen in the new one.
     */
    public void updateLoadedChunks() {
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer || isChunkLoaded(e.m_146903_() >> 4, e.m_146907_() >> 4)) continue;
            CompoundTag tag = new CompoundTag();
            boolean saved = e.m_20223_(tag);
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            entities.remove(e);
            if (saved) unloadedEntities.computeIfAbsent(ChunkPos.m_151388_(e.m_20183_()), k -> new ArrayList<>()).add(tag);
        }
        for (Long chunk : new ArrayList<>(unloadedEntities.keySet())) {
            if (!m_143319_(chunk)) continue;
            for (CompoundTag tag : unloadedEntities.remove(chunk)) EntityType.m_20642_(tag, this).ifPresent(this::m_7967_);
        }
    }

    public boolean isPositionEntityTicking(BlockPos pos) { return ticksAt(pos); }

    /** isCloseToVillage: within the given number of 16-block sections of a village centre. */
    public boolean isCloseToVillage(BlockPos pos, int sections) {
        for (BlockPos village : villages) {
            int dx = Math.abs((pos.m_123341_() >> 4) - (village.m_123341_() >> 4));
            int dy = Math.abs((pos.m_123342_() >> 4) - (village.m_123342_() >> 4));
            int dz = Math.abs((pos.m_123343_() >> 4) - (village.m_123343_() >> 4));
            if (Math.max(dx, Math.max(dy, dz)) <= sections) return true;
        }
        return false;
    }

    public GameRules getGameRules() { return server.m_129900_(); }

    public StructureManager structureManager() { return structureManager; }

    /**
     * findNearestMapStructure: the locate position (start chunk's corner at y 0) of the nearest
     * placed start whose structure is in the tag, within radius chunks; null if none.
     */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnown) {
        ChunkPos from = new ChunkPos(pos);
        StructureStart best = null;
        long bestDist = Long.MAX_VALUE;
        for (StructureStart start : structureManager.starts()) {
            if (!tag.contains(structureManager.idOf(start.getStructure()))) continue;
            int dx = start.getChunkPos().x - from.x, dz = start.getChunkPos().z - from.z;
            if (Math.abs(dx) > radius || Math.abs(dz) > radius) continue;
            long dist = (long) dx * dx + (long) dz * dz;
            if (dist < bestDist) {
                bestDist = dist;
                best = start;
            }
        }
        return best == null ? null : new BlockPos(best.getChunkPos().m_45604_(), 0, best.getChunkPos().m_45605_());
    }

    /** Host: the context a structure generates in at a chunk of this level. */
    public Structure.GenerationContext generationContext(ChunkPos chunk) {
        return new Structure.GenerationContext(chunkSource.m_8481_(), new RandomState(), m_213780_(), chunk, this);
    }

    /** Host: a start of the structure with this id over one chunk, as if world generation had placed it there. */
    public StructureStart placeStart(ResourceLocation id, ChunkPos chunk) {
        Structure structure = new Structure(null) {
            public java.util.Optional<GenerationStub> m_214086_(GenerationContext context) { return java.util.Optional.empty(); }
            public net.minecraft.world.level.levelgen.structure.StructureType<?> m_213658_() { return null; }
        };
        StructureStart start = new StructureStart(structure, chunk, java.util.List.of(new net.minecraft.world.level.levelgen.structure.StructurePiece(id,
                new net.minecraft.world.level.levelgen.structure.BoundingBox(chunk.m_45604_(), 60, chunk.m_45605_(), chunk.m_45604_() + 15, 80, chunk.m_45605_() + 15))));
        structureManager.addStart(id, start);
        return start;
    }

    /** Host: generates a structure at a chunk as world generation would, and keeps its start if it placed. */
    public StructureStart placeStructure(ResourceLocation id, Structure structure, ChunkPos chunk) {
        StructureStart start = structure.generate(generationContext(chunk)).orElse(null);
        if (start != null) structureManager.addStart(id, start);
        return start;
    }
}
