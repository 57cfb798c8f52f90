/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/** A structure: where it may start in a chunk and which pieces it lays out there; nothing is built in blocks. */
public abstract class Structure {
    /** settings. */
    protected final StructureSettings f_226555_;

    protected Structure(StructureSettings settings) {
        this.f_226555_ = settings;
    }

    /** settingsCodec: the settings as the first field of a structure's record codec. */
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.f_226555_);
    }

    /** findGenerationPoint. */
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** type. */
    public abstract StructureType<?> m_213658_();

    /** Host: the start this structure makes at the context's chunk, if it finds a point and lays out pieces. */
    public Optional<StructureStart> generate(GenerationContext context) {
        return m_214086_(context)
                .map(stub -> new StructureStart(this, context.f_226628_(), stub.getPiecesBuilder().pieces()))
                .filter(start -> !start.getPieces().isEmpty());
    }

    /** What a structure sees of the world when it generates: terrain and biomes, heights, noise and random. */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, RandomSource f_226626_,
                                    ChunkPos f_226628_, LevelHeightAccessor f_226629_) {}

    /** A generation point and how the pieces are laid out from it. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }

    /** Where a structure may go (a biome or #tag), its generation step and how the terrain adapts. */
    public record StructureSettings(String biomes, String step, String terrainAdaptation) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.fieldOf("biomes").forGetter(StructureSettings::biomes),
                Codec.STRING.optionalFieldOf("step", "surface_structures").forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation)
        ).apply(instance, StructureSettings::new));
    }
}
