/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture, not the real class: only what the mod calls, with plain bodies.
 * Holds its pixels in a NativeImage; upload only counts the uploads.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable
    private NativeImage pixels;
    /** How many times the pixels were uploaded. */
    public int uploads;

    public DynamicTexture(int width, int height, boolean clear) {
        this.pixels = new NativeImage(width, height, clear);
    }

    public void m_117985_() {
        if (pixels == null) {
            throw new IllegalStateException("Trying to upload disposed texture");
        }
        uploads++;
    }

    @Nullable
    public NativeImage m_117991_() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
