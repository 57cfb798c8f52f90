/*
 * Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen, not the real class: only what the mod calls, with plain bodies.
 * The callback is a Consumer<Boolean> (fastutil's BooleanConsumer in the real game).
 */
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final Component message;
    protected final Consumer<Boolean> f_95649_;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.f_95649_ = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        int y = Math.min(90 + message.getString().split("\n", -1).length * 9, f_96544_ - 24);
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), b -> f_95649_.accept(true))
                .m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), b -> f_95649_.accept(false))
                .m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        String title = f_96539_.getString();
        graphics.m_280056_(f_96547_, title, (f_96543_ - f_96547_.m_92895_(title)) / 2, 70, 0xFFFFFF, true);
        int y = 90;
        // The message is split only at newlines and never wrapped to the screen width, whereas the
        // real screen wraps it into lines narrower than the screen.
        for (String line : message.getString().split("\n", -1)) {
            graphics.m_280056_(f_96547_, line, (f_96543_ - f_96547_.m_92895_(line)) / 2, y, 0xFFFFFF, true);
            y += 9;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            f_95649_.accept(false);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
