/*
 * Checks that FlatJigsawStructure, parsed from JSON through its codec, finds a generation point on
 * flat ground. It must find none where the terrain varies too much or where an ocean-tagged biome
 * lies in a neighbouring chunk. One level from a Play serves all three cases, each around its own
 * chunk, ten chunks apart.
 */
package velvetro.tkvm_enemies.world.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import com.google.gson.JsonParser;

import example.Play;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The flat fort finds a generation point only on flat ground with no ocean near. */
class FlatJigsawStructureTest {

    @Test
    void startsOnFlatGroundOnlyNotOnRoughGroundNorBesideAnOcean() throws Exception {
        ServerLevel level = new Play().player.m_284548_();
        // The JSON sets neither max_variance nor chunk_radius, so the 4 and 1 named in the
        // assertion messages below come from the codec's defaults.
        FlatJigsawStructure fort = FlatJigsawStructure.CODEC.parse(JsonParser.parseString(
                "{\"biomes\": \"#minecraft:is_overworld\", \"size\": 2,"
                        + " \"start_pool\": {\"elements\": [{\"element\": \"tkvm_enemies:flat_fort/keep\"}]}}"));
        ResourceLocation id = new ResourceLocation("tkvm_enemies", "flat_fort");

        ChunkPos flat = new ChunkPos(10, 0);
        assertTrue(fort.m_214086_(level.generationContext(flat)).isPresent());

        ChunkPos rough = new ChunkPos(20, 0);
        for (int y = 64; y < 72; y++) {
            // Eight blocks, y 64 through 71, in one column, giving a height spread of 8 across the
            // area checked.
            level.m_46597_(new BlockPos(rough.m_151390_() + 16, y, rough.m_151393_()), Blocks.f_50069_.m_49966_());
        }
        assertNull(level.placeStructure(id, fort, rough), "a spread of 8 blocks is more than max_variance 4");

        ChunkPos coast = new ChunkPos(30, 0);
        // Chunk (31, 1) is one chunk from (30, 0) on both axes, so it sits inside a radius of 1.
        level.biomes.put(new ChunkPos(31, 1), Holder.direct(new Biome("ocean"), Set.of(BiomeTags.f_207603_)));
        assertNull(level.placeStructure(id, fort, coast), "an ocean chunk lies within chunk_radius 1");
        // The flat chunk still places after the other cases, so the nulls above come from the
        // terrain and the biome, not from the structure itself.
        assertNotNull(level.placeStructure(id, fort, flat));
    }
}
