package velvetro.tkvm_enemies.world.structure;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureUtils {

    /**
     * Checks if the terrain in a chunkRadius is flat enough for a structure.
     * @param context The generation context (where the structure is trying to spawn).
     * @param chunkRadius How many chunks away from the center to check (e.g., 1 means a 3x3 area).
     * @param maxVariance The maximum allowed height difference in the area to still be considered flat.
     * @return True if the area is considered flat enough, false otherwise.
     */
    public static boolean isRelativelyFlat(Structure.GenerationContext context, int chunkRadius, int maxVariance) {
        ChunkPos chunkPos = context.f_226628_();
        int centerBlockX = chunkPos.m_151390_();
        int centerBlockZ = chunkPos.m_151393_();

        // These sentinels let the first sample set both bounds; chunkRadius must be 0 or more so
        // at least one height is read.
        int minHeight = Integer.MAX_VALUE;
        int maxHeight = Integer.MIN_VALUE;

        // Loop through the area in chunks
        for (int x = -chunkRadius; x <= chunkRadius; x++) {
            // This samples (2r+1)^2 points one chunk apart, e.g. chunkRadius 2 reads 25 heights.
            for (int z = -chunkRadius; z <= chunkRadius; z++) {
                // Sample the terrain height at the center of each chunk in our radius
                int sampleX = centerBlockX + (x * 16);
                // WORLD_SURFACE_WG heights come from the generator, so they exist before the chunk
                // is built.
                int sampleZ = centerBlockZ + (z * 16);

                // Get the ground height at this sample point
                int height = context.f_226622_().m_214096_(
                        sampleX,
                        sampleZ,
                        Heightmap.Types.WORLD_SURFACE_WG,
                        context.f_226629_(), // Height accessor
                        context.f_226624_() // Random state
                );

                // Keep track of the highest and lowest point found
                minHeight = Math.min(minHeight, height);
                // Example: heights 64, 70 and 67 give a spread of 6, which passes for maxVariance
                // 6 but fails for 5.
                maxHeight = Math.max(maxHeight, height);
            }
        }

        // The check: if the difference between the highest and lowest point is too large, it's not flat.
        return (maxHeight - minHeight) <= maxVariance;
    }

    /**
     * Checks if there is an ocean biome within a certain chunk radius of the structure's center.
     * @param context The generation context.
     * @param chunkRadius The radius to search for an ocean.
     * @return True if an ocean is found nearby, false otherwise.
     */
    public static boolean isNearOcean(Structure.GenerationContext context, int chunkRadius) {
        // A negative chunkRadius skips the loop and returns false.
        ChunkPos chunkPos = context.f_226628_();
        int centerBlockX = chunkPos.m_151390_();
        int centerBlockZ = chunkPos.m_151393_();
        // Biomes vary with height, so every sample uses sea level as its Y.
        int seaLevel = context.f_226622_().m_6337_();

        // Loop through the area in chunks
        for (int x = -chunkRadius; x <= chunkRadius; x++) {
            for (int z = -chunkRadius; z <= chunkRadius; z++) {
                // Get the center block of the chunk we're checking
                int sampleX = centerBlockX + (x * 16);
                // One quart step covers 4 blocks, so block 35 maps to quart 8.
                int sampleZ = centerBlockZ + (z * 16);

                // m_203407_ takes quart coordinates and returns a Holder<Biome>.
                Holder<Biome> biomeHolder = context.f_226622_().m_62218_().m_203407_(
                        QuartPos.m_175400_(sampleX),
                        QuartPos.m_175400_(seaLevel),
                        QuartPos.m_175400_(sampleZ),
                        context.f_226624_().m_224579_()
                );

                // Check if this specific biome carries the ocean biome tag.
                if (biomeHolder.m_203656_(BiomeTags.f_207603_)) {
                    // Stops at the first ocean tile, so the full (2r+1)^2 lookups only happen when
                    // none is found.
                    return true; // Found an ocean, we're done here.
                }
            }
        }

        // We looped through the entire radius and found no oceans.
        return false;
    }
}
