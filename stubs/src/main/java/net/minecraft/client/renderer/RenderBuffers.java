/*
 * Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
