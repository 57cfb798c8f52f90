/*
 * Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * Lays out a jigsaw structure from its start pool. Templates are not read and jigsaw blocks are not
 * matched: every piece takes a PIECE_SIZE box, the start piece at the start position and each
 * further level of depth one box along +X, as far as the maximum distance from the centre allows.
 */
public class JigsawPlacement {
    public static final int PIECE_SIZE = 16;
    public static final int PIECE_HEIGHT = 8;

    /** addPieces: the generation stub, or empty when the start pool has no template. */
    public static Optional<Structure.GenerationStub> m_227238_(Structure.GenerationContext context,
            Holder<StructureTemplatePool> startPool, Optional<ResourceLocation> startJigsawName, int maxDepth,
            BlockPos startPos, boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap,
            int maxDistanceFromCenter) {
        StructureTemplatePool pool = startPool.m_203334_();
        RandomSource random = context.f_226626_();
        ResourceLocation start = pool.m_210564_(random);
        if (start == null) return Optional.empty();
        int x = startPos.m_123341_(), z = startPos.m_123343_();
        int y = projectStartToHeightmap.map(type -> context.f_226622_().m_214096_(x, z, type,
                context.f_226629_(), context.f_226624_()) + startPos.m_123342_()).orElse(startPos.m_123342_());
        BlockPos origin = new BlockPos(x, y, z);
        return Optional.of(new Structure.GenerationStub(origin, builder -> {
            builder.m_142679_(piece(start, x, y, z));
            for (int depth = 1; depth <= maxDepth; depth++) {
                int px = x + depth * PIECE_SIZE;
                if (px + PIECE_SIZE - 1 - x > maxDistanceFromCenter) break;
                ResourceLocation template = pool.m_210564_(random);
                if (template != null) builder.m_142679_(piece(template, px, y, z));
            }
        }));
    }

    private static StructurePiece piece(ResourceLocation template, int x, int y, int z) {
        return new StructurePiece(template, new BoundingBox(x, y, z, x + PIECE_SIZE - 1, y + PIECE_HEIGHT - 1, z + PIECE_SIZE - 1));
    }
}
