/*
 * Stand-in for Minecraft's net.minecraft.client.KeyMapping, not the real class: only what the mod calls, with plain bodies.
 * The pressed state comes from the host through m_90837_ (set) and m_90835_ (click); Forge's members keep their names.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Host input: holds or releases a key for every mapping bound to it. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        InputConstants.press(key, down);
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.m_7249_(down);
            }
        }
    }

    /** Host input: one press of a key, counted for consumeClick. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    public static void m_90847_() {
        for (KeyMapping mapping : ALL) {
            mapping.m_7249_(false);
        }
    }

    public boolean m_90857_() {
        return isDown && conflictContext.isActive();
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    public Component m_90863_() {
        return key.m_84875_();
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == InputConstants.f_84822_.m_84873_()
                ? key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode
                : key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return KeyModifier.NONE;
    }

    @Override
    public String toString() {
        return name;
    }
}
