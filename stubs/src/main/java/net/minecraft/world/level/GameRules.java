/*
 * Stand-in for Minecraft's net.minecraft.world.level.GameRules, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning");

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public static final class Key<T> {
        private final String id;

        public Key(String id) { this.id = id; }

        @Override
        public String toString() { return id; }
    }

    public static class BooleanValue {
        private boolean value = true;

        public boolean get() { return value; }

        public void set(boolean value) { this.value = value; }
    }

    /** The value of a rule, true until set otherwise. */
    public BooleanValue getRule(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }
}
