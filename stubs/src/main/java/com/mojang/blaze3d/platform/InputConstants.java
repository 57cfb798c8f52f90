/*
 * Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, not the real class: only what the mod calls, with plain bodies.
 * Which keys are held comes from the host (KeyMapping.m_90837_ or press), not from a window.
 */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);
    private static final Set<Key> HELD = new HashSet<>();

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public Component m_84875_() {
            return Component.m_237113_(type == Type.MOUSE ? "Button " + (value + 1) : name(value));
        }

        private static String name(int key) {
            return switch (key) {
                case 340 -> "Left Shift";
                case 344 -> "Right Shift";
                case 341 -> "Left Control";
                case 345 -> "Right Control";
                case 342 -> "Left Alt";
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                default -> key >= 32 && key < 127 ? String.valueOf((char) key) : "Key " + key;
            };
        }
    }

    /** Whether the host holds this key down; the window handle is not read. */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(Type.KEYSYM.m_84895_(key));
    }

    /** Host input: holds or releases a key. */
    public static void press(Key key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }
}
