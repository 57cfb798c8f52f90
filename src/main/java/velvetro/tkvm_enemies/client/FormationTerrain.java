/*
 * Paints a square, top-down, height-shaded picture of the ground around a point into a texture
 * registered under a fixed id, turned so the heading points up the image. update reuses the last
 * picture while the radius is unchanged and either the centre block and heading match and the
 * picture is under REFRESH_MS old, or the last build is under MIN_REBUILD_MS old. Otherwise it
 * samples one world column per pixel with surface and color, shades each pixel against the row
 * ahead of it, darkens cells ConscriptFormation.inRange rejects, and uploads the result. The last*
 * fields carry the cache key between calls, and close drops the texture so the next update
 * rebuilds it.
 */
package velvetro.tkvm_enemies.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import velvetro.tkvm_enemies.conscription.ConscriptFormation;

/**
 * Paints the formation map: a small top-down picture of the ground around a centre, turned to a
 * heading, held in a {@link DynamicTexture}.
 *
 * <p>Shaded by height so the ground reads as shape; cells outside the formation's range are
 * darkened.</p>
 */
public final class FormationTerrain {

    private static final ResourceLocation ID =
        new ResourceLocation("tkvm_enemies", "formation_terrain");
    /** How far above the reference height the scan may look, and how far below. */
    private static final int SCAN_UP = 12;
    private static final int SCAN_DOWN = 32;
    /** How long an unchanged map is kept before it is rescanned. */
    private static final long REFRESH_MS = 2000L;
    /** Minimum time between rebuilds while the centre or heading changes. */
    private static final long MIN_REBUILD_MS = 250L;
    /** Longest edge of the texture: the radius sets it, this clamps what a huge radius can cost. */
    private static final int MAX_PIXELS = 129;
    /** Colour for cells with no known ground. */
    private static final int UNKNOWN = 0x181208;
    /**
     * Marks a column where no ground was found; it is stored in heights so the shading pass can
     * skip that pixel and treat it as flat beside it.
     */
    private static final int NO_GROUND = Integer.MIN_VALUE;

    /** State the map was last built for. */
    private int lastRadius = -1;
    /**
     * Null until the first build completes.
     */
    private BlockPos lastPos;
    /**
     * NaN never equals any heading, so the first call can never match the cache.
     */
    private float lastYaw = Float.NaN;
    private long lastBuild;

    private DynamicTexture texture;
    /**
     * Kept equal to the texture's edge, so a radius that gives a different pixel count replaces
     * the texture.
     */
    private int size = -1;

    public ResourceLocation location() {
        return ID;
    }

    /** Edge of the texture, in pixels (-1 until the first build). */
    public int size() {
        return size;
    }

    /**
     * Repaint the map around {@code centreX/Z}, facing {@code heading}, covering {@code radius}
     * blocks out from the middle of the drawn square. The map is {@code 2*radius + 1} cells wide,
     * capped at {@link #MAX_PIXELS} pixels, with several blocks per pixel beyond that.
     * Returns false when there is no player or level, or the texture has no pixels.
     */
    public boolean update(int radius, float heading, double centreX, double centreZ) {
        var mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (player == null || level == null) {
            return false;
        }
        // Rounding to whole degrees lets small turns reuse the map, for example 10.3 and 10.4 both
        // become 10.
        heading = Math.round(heading);

        BlockPos centre = BlockPos.m_274561_(centreX, player.m_20186_(), centreZ);
        long now = Util.m_137550_();
        // Worked case at the same radius: built 100 ms ago while moving keeps the old map, 300 ms
        // ago after moving rebuilds, and standing still rescans once 2000 ms have passed.
        if (texture != null && radius == lastRadius
                && ((centre.equals(lastPos) && heading == lastYaw
                    && now - lastBuild < REFRESH_MS) || now - lastBuild < MIN_REBUILD_MS)) {
            return true;
        }
        // Radius 10 gives 21 cells, 21 pixels and one block per pixel; radius 100 gives 201 cells
        // capped to 129 pixels, about 1.56 blocks per pixel.
        int cells = radius * 2 + 1;
        int n = Math.min(cells, MAX_PIXELS);
        double perPixel = (double) cells / n;
        // The old texture is dropped under ID before the new one is registered under the same id,
        // so ID always points at the current texture.
        if (texture == null || n != size) {
            if (texture != null) {
                mc.m_91097_().m_118513_(ID);
            }
            texture = new DynamicTexture(n, n, false);
            mc.m_91097_().m_118495_(ID, texture);
            size = n;
        }

        // At heading 0 the ahead vector is +Z and the right vector is -X; both are unit length, so
        // right and ahead are measured in blocks.
        double yaw = Math.toRadians(heading);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);   // ahead
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);  // right
        // The vertical scan window follows the centre block, whose Y comes from the player, not
        // from the map centre.
        int refY = centre.m_123342_();

        // Two passes: gather ground heights first (a pixel shades by its neighbour's height), then
        // colour. Pixel row 0 is the farthest ahead.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        int[] heights = new int[n * n];
        int[] colors = new int[n * n];
        for (int j = 0; j < n; j++) {
            // Row 0 samples about radius blocks ahead and the last row about radius behind; with
            // radius 10 and one block per pixel, rows 0 and 20 give 10 and -10.
            double ahead = radius + 0.5 - (j + 0.5) * perPixel;
            for (int i = 0; i < n; i++) {
                double right = (i + 0.5) * perPixel - radius - 0.5;
                int wx = Mth.m_14107_(centreX + rx * right + fx * ahead);
                int wz = Mth.m_14107_(centreZ + rz * right + fz * ahead);
                // The scratch position is shared by surface and color, so each call sets it before
                // reading a block.
                int y = surface(level, wx, wz, refY, scratch);
                heights[j * n + i] = y;
                colors[j * n + i] = y == NO_GROUND ? UNKNOWN : color(level, wx, y, wz, scratch);
            }
        }

        NativeImage image = texture.m_117991_();
        if (image == null) {
            // Returning here leaves the last* fields untouched, so the next call builds again
            // instead of caching a picture that was never painted.
            return false;
        }
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int at = j * n + i;
                int c = colors[at];
                int h = heights[at];
                if (h != NO_GROUND) {
                    // The neighbour is the row farther ahead, not compass north; the top row
                    // compares with itself and so gets the flat shade.
                    int north = j > 0 ? heights[at - n] : h;
                    // Worked shade: height 64 under 63 gives 1.0 * 0.85 = 0.85, height 63 under 64
                    // gives 0.71 * 0.85, about 0.60, and equal heights give about 0.73.
                    float light = north == NO_GROUND || north == h ? 0.86f
                        : h > north ? 1.0f : 0.71f;
                    c = scale(c, light * 0.85f);
                }
                // The same offsets as the sampling pass, rounded to whole blocks in the heading's
                // frame; with radius 10 the corner pixel gives right -10 and ahead 10.
                int right = (int) Math.round((i + 0.5) * perPixel - radius - 0.5);
                int ahead = (int) Math.round(radius + 0.5 - (j + 0.5) * perPixel);
                // Cells the formation cannot reach are darkened.
                if (!ConscriptFormation.inRange(right, ahead)) {
                    c = scale(c, 0.45f);
                }
                // RGB to the image's ABGR layout, fully opaque.
                image.m_84988_(i, j, 0xFF000000 | (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16 & 0xFF));
            }
        }
        texture.m_117985_();
        // The cache key is recorded only after every pixel has been written.
        lastRadius = radius;
        lastPos = centre;
        lastYaw = heading;
        lastBuild = now;
        return true;
    }

    /**
     * Resetting size as well as texture makes the next update register a fresh texture whatever
     * its radius.
     */
    public void close() {
        if (texture != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(ID);
            texture = null;
            size = -1;
        }
    }

    /** Top block of ground near {@code refY} with open space above it, or {@link #NO_GROUND}. */
    private static int surface(ClientLevel level, int x, int z, int refY, BlockPos.MutableBlockPos pos) {
        // A column whose chunk at (x >> 4, z >> 4) fails this check is reported as having no
        // ground.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return NO_GROUND;
        }
        // The heightmap gives the first open height, so minus one is the highest non-air block in
        // the column.
        int heightTop = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int top = Math.min(heightTop, refY + SCAN_UP);
        int bottom = Math.max(level.m_141937_(), refY - SCAN_DOWN);
        // Scanning from the true top means the space above is already open; with refY 64 and the
        // top at 90, the scan starts at 76, so a cave roof there is skipped until an open block is
        // passed. If the top lies below bottom the loop never runs.
        boolean openAbove = top == heightTop;
        for (int y = top; y >= bottom; y--) {
            BlockState state = level.m_8055_(pos.m_122178_(x, y, z));
            if (!isGround(level, state, pos)) {
                openAbove = true;
                continue;
            }
            // When the scan starts below the world surface, the first ground found may be a
            // ceiling; only ground with a non-ground block above it counts.
            if (openAbove) {
                return y;
            }
        }
        return NO_GROUND;
    }

    /**
     * The caller must already have pointed pos at this block, because the final check reads the
     * level at pos.
     */
    private static boolean isGround(ClientLevel level, BlockState state, BlockPos pos) {
        if (!state.m_60819_().m_76178_()) {
            return true; // fluids count as ground
        }
        return state.m_60838_(level, pos);
    }

    /** The surface block's map colour, dimmed with depth when the surface is water. */
    private static int color(ClientLevel level, int x, int y, int z, BlockPos.MutableBlockPos pos) {
        BlockState state = level.m_8055_(pos.m_122178_(x, y, z));
        // Each further block of the same fluid below dims the colour by 5%, up to 8: three below
        // gives 0.85, eight gives 0.60.
        if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
            int depth = 0;
            while (depth < 8 && level.m_8055_(pos.m_122178_(x, y - depth - 1, z))
                .m_60819_().m_205070_(FluidTags.f_13131_)) {
                depth++;
            }
            return scale(MapColor.f_283864_.f_283871_, 1.0f - depth * 0.05f);
        }
        MapColor map = state.m_284242_(level, pos.m_122178_(x, y, z));
        // One specific map colour is swapped for the same UNKNOWN colour used for columns without
        // ground.
        return map == MapColor.f_283808_ ? UNKNOWN : map.f_283871_;
    }

    /**
     * The alpha byte is dropped, and channels are truncated and capped at 255, so factors above 1
     * saturate; 0x808080 at 0.5 becomes 0x404040.
     */
    private static int scale(int rgb, float factor) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }
}
