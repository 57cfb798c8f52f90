/*
 * Declares the align key mapping, which counts only while no screen is open, and tracks it on the
 * client. At the end of each client tick the key is polled, and an AlignKeyPacket goes to the
 * server only when the state differs from the last one sent. Leaving a world resets the remembered
 * state to released, so it stays consistent with what has been sent. alignBound and alignLabel
 * report the binding for display.
 */
package velvetro.tkvm_enemies.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import velvetro.tkvm_enemies.network.AlignKeyPacket;
import velvetro.tkvm_enemies.network.ModNetwork;

/**
 * Keybindings. Client-only; the align key's state is pushed to the server as transitions.
 */
@Mod.EventBusSubscriber(modid = "tkvm_enemies", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ModKeys {

    /** Only active while no screen is open. */
    private static final IKeyConflictContext WHILE_PLAYING = new IKeyConflictContext() {
        @Override
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ == null;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return false;
        }
    };

    public static final KeyMapping ALIGN = new KeyMapping(
        "key.tkvm_enemies.align_formation", WHILE_PLAYING, InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.tkvm_enemies");

    /**
     * The last key state sent to the server; false before anything is sent.
     */
    private static boolean sent;

    private ModKeys() {
    }

    /** Whether the align key is bound at all. */
    public static boolean alignBound() {
        return !ALIGN.m_90862_();
    }

    /** The align key's binding as the controls screen names it. */
    public static String alignLabel() {
        return ALIGN.m_90862_() ? "Unbound" : ALIGN.m_90863_().getString();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91403_() == null) {
            sent = false; // not in a world: forget the last state sent
            return;
        }
        boolean down = alignDown(mc);
        if (down != sent) {
            sent = down;
            ModNetwork.CHANNEL.sendToServer(new AlignKeyPacket(down));
        }
    }

    private static boolean alignDown(Minecraft mc) {
        // An open screen, an unbound key or an inactive modifier all count as released, so opening
        // a screen while holding the key sends a release.
        if (mc.f_91080_ != null || ALIGN.m_90862_() || !ALIGN.getKeyModifier().isActive(null)) {
            return false;
        }
        // Keys and mouse buttons are polled from the window directly.
        InputConstants.Key key = ALIGN.getKey();
        long window = mc.m_91268_().m_85439_();
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            return InputConstants.m_84830_(window, key.m_84873_());
        }
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        // Bindings that are neither keys nor mouse buttons fall back to the mapping's own pressed
        // state.
        return ALIGN.m_90857_();
    }
}
