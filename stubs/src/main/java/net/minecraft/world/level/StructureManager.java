/*
 * Stand-in for Minecraft's net.minecraft.world.level.StructureManager, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structure starts placed in a level, with the id of each structure. */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();
    private final Map<Structure, ResourceLocation> ids = new LinkedHashMap<>();

    /** Host: records a placed start of the structure with this id. */
    public void addStart(ResourceLocation id, StructureStart start) {
        ids.put(start.getStructure(), id);
        starts.add(start);
    }

    /** Host: every placed start. */
    public List<StructureStart> starts() { return starts; }

    /** Host: the id a structure was placed under. */
    public ResourceLocation idOf(Structure structure) { return ids.get(structure); }

    /** The structures reaching into the chunk of pos, each with the chunks (as longs) their starts are in. */
    public Map<Structure, Set<Long>> getAllStructuresAt(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        Map<Structure, Set<Long>> out = new LinkedHashMap<>();
        for (StructureStart start : starts) {
            if (start.getBoundingBox().intersects(chunk.m_45604_(), chunk.m_45605_(), chunk.m_45604_() + 15, chunk.m_45605_() + 15)) {
                out.computeIfAbsent(start.getStructure(), s -> new HashSet<>()).add(start.getChunkPos().m_45588_());
            }
        }
        return out;
    }

    /** Passes each start of the structure in those chunks to the consumer. */
    public void fillStartsForStructure(Structure structure, Set<Long> chunks, Consumer<StructureStart> consumer) {
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && chunks.contains(start.getChunkPos().m_45588_())) consumer.accept(start);
        }
    }
}
