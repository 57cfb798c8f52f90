/*
 * Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec, not the real class: only what the mod calls, with plain bodies.
 * Values read from a night-config TOML file; missing or invalid entries are written back with their defaults.
 */
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Unlike Forge's spec, which wraps a config and is bound to a file by the mod loader, this stub
 * keeps its values in a list and gets its file only through load.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sections;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sections) {
        this.values = values;
        this.sections = sections;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Host: loads the TOML file at path, writes missing or invalid entries with their defaults and keeps it. */
    public void load(Path path) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean changed = !Files.exists(path);
        CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        file.load();
        List<Object> current = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object raw = file.get(v.path);
            if (!v.valid(raw)) {
                raw = v.def;
                changed = true;
            }
            current.add(raw);
            changed |= v.comment != null && !v.comment.equals(file.getComment(v.path));
        }
        for (Map.Entry<List<String>, String> c : sections.entrySet())
            changed |= c.getValue() != null && !c.getValue().equals(file.getComment(c.getKey()));
        if (changed) {
            // Rewritten whole, in the order the spec defines, as Forge's correction does.
            file.clear();
            for (Map.Entry<List<String>, String> c : sections.entrySet()) {
                file.set(c.getKey(), file.createSubConfig());
                if (c.getValue() != null) file.setComment(c.getKey(), c.getValue());
            }
            for (int i = 0; i < values.size(); i++) {
                ConfigValue<?> v = values.get(i);
                file.set(v.path, current.get(i));
                if (v.comment != null) file.setComment(v.path, v.comment);
            }
            file.save();
        }
        config = file;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** Every pushed section in order, with its comment or null. */
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sections.putIfAbsent(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("Attempted to pop the config builder past its root");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String name, String extra) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            value.path = List.copyOf(full);
            value.comment = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), name, null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), name, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), name, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(defaultValue) {
                @Override
                boolean valid(Object raw) {
                    return raw instanceof List<?> list && list.stream().allMatch(elementValidator);
                }
            };
            return add(value, name, null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sections));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final T def;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(T def) {
            this.def = def;
        }

        boolean valid(Object raw) {
            return raw != null && def.getClass().isInstance(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        /**
         * Reads the loaded file on every call instead of caching as Forge does, and a stored value
         * that fails valid gives the default.
         */
        @Override
        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            Object raw = spec.config.get(path);
            return valid(raw) ? convert(raw) : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int def, int min, int max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Object raw) {
            return raw instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double def, double min, double max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
