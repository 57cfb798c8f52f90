/*
 * Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen, not the real class: only what the mod calls, with plain bodies.
 * Only its entity preview is called, so the screen itself (an AbstractContainerScreen in the real game) is left out.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {

    /** Draws the entity standing at (x, y), scaled, through its renderer; it is recorded with its texture. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 50.0F);
        graphics.m_280168_().m_85841_(scale, scale, -scale);
        Minecraft.m_91087_().m_91290_().m_114384_(entity, 0, 0, 0, 0.0F, 1.0F, graphics.m_280168_(), graphics.m_280091_(), 15728880);
        graphics.m_280168_().m_85849_();
    }
}
