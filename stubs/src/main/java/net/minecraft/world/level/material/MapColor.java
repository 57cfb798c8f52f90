/*
 * Stand-in for Minecraft's net.minecraft.world.level.material.MapColor, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level.material;

public class MapColor {
    /** NONE. */
    public static final MapColor f_283808_ = new MapColor(0);
    /** GRASS. */
    public static final MapColor f_283824_ = new MapColor(0x7FB238);
    /** WATER. */
    public static final MapColor f_283864_ = new MapColor(0x4040FF);
    /** STONE. */
    public static final MapColor f_283947_ = new MapColor(0x707070);
    /** GOLD. */
    public static final MapColor f_283757_ = new MapColor(0xFAEE4D);

    /** col: the RGB colour. */
    public final int f_283871_;

    private MapColor(int col) {
        this.f_283871_ = col;
    }
}
