/*
 * Stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting, not the real class: only what the mod calls, with plain bodies.
 */
package com.mojang.blaze3d.platform;

public class Lighting {
    /** setupFor3DItems: nothing is lit here. */
    public static void m_84931_() {
    }
}
