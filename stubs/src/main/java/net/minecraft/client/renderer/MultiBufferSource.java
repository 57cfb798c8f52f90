/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, not the real class: only what the mod calls, with plain bodies.
 * Nothing is drawn: a BufferSource keeps a record of what was drawn into it.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        /** What was drawn, in order; the host reads and clears it. */
        public final List<GuiGraphics.Drawn> drawn = new ArrayList<>();

        public void m_109911_() {
        }

        /** Renderers: records a box of the given model-space width and height standing on the pose's origin. */
        public void record(PoseStack pose, String kind, float width, float height, String text, ResourceLocation texture) {
            float[] a = pose.transform(-width / 2, -height, 0);
            float[] b = pose.transform(width / 2, 0, 0);
            drawn.add(new GuiGraphics.Drawn(kind, Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])),
                    Math.round(Math.max(a[0], b[0])), Math.round(Math.max(a[1], b[1])), 0, text, texture));
        }
    }
}
