/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

/** A placed structure: which one, the chunk it started in and its pieces. */
public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    /** The box around every piece. */
    public BoundingBox getBoundingBox() {
        List<BoundingBox> boxes = new ArrayList<>();
        for (StructurePiece piece : pieces) boxes.add(piece.m_73547_());
        return BoundingBox.encapsulating(boxes);
    }

    public Structure getStructure() { return structure; }

    public ChunkPos getChunkPos() { return chunkPos; }

    public List<StructurePiece> getPieces() { return pieces; }
}
