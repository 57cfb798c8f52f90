/*
 * Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, not the real class: only what the mod calls, with plain bodies.
 * No real window: a handle number and the GUI-scaled size screens are laid out in.
 */
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle = 1L;
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public long m_85439_() {
        return handle;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    /** Host: the GUI-scaled size. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
