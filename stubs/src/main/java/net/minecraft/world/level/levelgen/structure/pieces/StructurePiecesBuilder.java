/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** Collects the pieces a structure lays out. */
public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    /** addPiece. */
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    /** Host: the pieces so far. */
    public List<StructurePiece> pieces() {
        return pieces;
    }
}
