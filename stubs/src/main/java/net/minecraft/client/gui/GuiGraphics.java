/*
 * Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, not the real class: only what the mod calls, with plain bodies.
 * Nothing is drawn: every call is recorded (mapped through the pose, clipped by the scissor) in the buffer source's list.
 */
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    /** What was drawn: the buffer source's list. */
    public final List<Drawn> drawn;

    /** One recorded draw: kind (text, fill, blit, item, tooltip, button, entity, armor), screen box, colour, text, texture. */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text, ResourceLocation texture) {
        @Override
        public String toString() {
            StringBuilder out = new StringBuilder(kind).append(" (").append(x).append(",").append(y).append(")-(")
                    .append(x2).append(",").append(y2).append(")");
            if (text != null) {
                out.append(" \"").append(text).append('"');
            }
            if (color != 0 || kind.equals("fill") || kind.equals("text")) {
                out.append(String.format(" #%08X", color));
            }
            if (texture != null) {
                out.append(' ').append(texture).append(exists(texture) ? "" : " (MISSING)");
            }
            return out.toString();
        }
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
        this.drawn = bufferSource.drawn;
    }

    /** Whether a texture is registered with the texture manager or found as a resource on the class path. */
    public static boolean exists(ResourceLocation texture) {
        if (Minecraft.m_91087_().m_91097_().has(texture)) {
            return true;
        }
        String[] parts = texture.toString().split(":", 2);
        return GuiGraphics.class.getClassLoader().getResource("assets/" + parts[0] + "/" + parts[1]) != null;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** Host and renderers: records a draw whose corners are mapped through the current pose. */
    public void record(String kind, float x1, float y1, float x2, float y2, int color, String text, ResourceLocation texture) {
        float[] a = pose.transform(x1, y1, 0);
        float[] b = pose.transform(x2, y2, 0);
        int ax = Math.round(Math.min(a[0], b[0]));
        int ay = Math.round(Math.min(a[1], b[1]));
        int bx = Math.round(Math.max(a[0], b[0]));
        int by = Math.round(Math.max(a[1], b[1]));
        int[] clip = scissors.peek();
        // A draw is dropped only when it lies wholly outside the scissor box, and one that partly
        // overlaps is kept whole with its unclipped corners, whereas the real class cuts the
        // drawing at the box's edges.
        if (clip != null && (bx < clip[0] || by < clip[1] || ax >= clip[2] || ay >= clip[3])) {
            return;
        }
        drawn.add(new Drawn(kind, ax, ay, bx, by, color, text, texture));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int width = font.m_92895_(text);
        if (text.isEmpty()) {
            return x;
        }
        record("text", x, y, x + width, y + font.f_92710_, color, text, null);
        return x + width + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.wrap(text.getString(), width)) {
            m_280056_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null, null);
    }

    /**
     * The u and v offsets and the texture size are ignored, so only the screen box and the texture
     * are recorded, whereas the real blit uses them to pick which region of the texture is drawn.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record("blit", x, y, x + width, y + height, 0, null, texture);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", x, y, x + width, y + height, 0, null, texture);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            record("item", x, y, x + 16, y + 16, 0, stack.m_41613_() + "x " + stack.m_41786_().getString(), null);
        }
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        if (!lines.isEmpty()) {
            String text = lines.stream().map(Component::getString).collect(Collectors.joining(" | ")).replace("\n", " | ");
            record("tooltip", x + 12, y - 12, x + 12 + font.m_92895_(text), y - 12 + font.f_92710_ * lines.size(), 0, text, null);
        }
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        m_280666_(font, List.of(stack.m_41786_()), x, y);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        float[] a = pose.transform(x1, y1, 0);
        float[] b = pose.transform(x2, y2, 0);
        // The new box replaces the enclosing one for clipping, whereas the real scissor stack
        // intersects each pushed box with the box below it.
        scissors.push(new int[] {Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1])});
    }

    public void m_280618_() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }
}
