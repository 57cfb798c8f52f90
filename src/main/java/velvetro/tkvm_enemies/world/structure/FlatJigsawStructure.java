/*
 * A jigsaw structure that only starts on flat, dry ground: the terrain within chunkRadius chunks of
 * the start chunk may vary by at most maxVariance blocks, and no ocean biome may lie in that area.
 * Where both hold, the pieces are laid out from the start pool as a jigsaw structure does, with the
 * start projected onto the surface heightmap and raised by startHeight. CODEC reads every setting
 * from the structure's JSON; the flatness settings may be left out.
 */
package velvetro.tkvm_enemies.world.structure;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import velvetro.tkvm_enemies.init.ModStructures;

public class FlatJigsawStructure extends Structure {

    /**
     * Example: {"biomes": "#minecraft:is_overworld", "start_pool": "tkvm_enemies:flat_fort/start",
     * "size": 3} gives the defaults start_height 0, max_distance_from_center 80, chunk_radius 1
     * (a 3x3 chunk area) and max_variance 4.
     */
    public static final Codec<FlatJigsawStructure> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            m_226567_(instance),
            StructureTemplatePool.f_210555_.fieldOf("start_pool").forGetter(structure -> structure.startPool),
            Codec.intRange(0, 7).fieldOf("size").forGetter(structure -> structure.size),
            Codec.INT.optionalFieldOf("start_height", 0).forGetter(structure -> structure.startHeight),
            Codec.intRange(1, 128).optionalFieldOf("max_distance_from_center", 80)
                    .forGetter(structure -> structure.maxDistanceFromCenter),
            Codec.intRange(0, 8).optionalFieldOf("chunk_radius", 1).forGetter(structure -> structure.chunkRadius),
            Codec.intRange(0, 64).optionalFieldOf("max_variance", 4).forGetter(structure -> structure.maxVariance)
    ).apply(instance, FlatJigsawStructure::new));

    private final Holder<StructureTemplatePool> startPool;
    private final int size;
    private final int startHeight;
    private final int maxDistanceFromCenter;
    private final int chunkRadius;
    private final int maxVariance;

    public FlatJigsawStructure(Structure.StructureSettings settings, Holder<StructureTemplatePool> startPool,
                               int size, int startHeight, int maxDistanceFromCenter,
                               int chunkRadius, int maxVariance) {
        super(settings);
        this.startPool = startPool;
        this.size = size;
        this.startHeight = startHeight;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.chunkRadius = chunkRadius;
        this.maxVariance = maxVariance;
    }

    @Override
    public Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        // The flatness check runs first; the ocean scan stops at the first ocean sample.
        if (!StructureUtils.isRelativelyFlat(context, chunkRadius, maxVariance)
                || StructureUtils.isNearOcean(context, chunkRadius)) {
            return Optional.empty();
        }

        // Starts at the chunk's corner; projecting onto WORLD_SURFACE_WG puts the start piece on the
        // ground, startHeight blocks higher.
        ChunkPos chunkPos = context.f_226628_();
        BlockPos startPos = new BlockPos(chunkPos.m_45604_(), startHeight, chunkPos.m_45605_());
        return JigsawPlacement.m_227238_(context, startPool, Optional.empty(), size, startPos, false,
                Optional.of(Heightmap.Types.WORLD_SURFACE_WG), maxDistanceFromCenter);
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.FLAT_FORT.get();
    }
}
