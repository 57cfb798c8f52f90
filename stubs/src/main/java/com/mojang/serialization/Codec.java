/*
 * Stand-in for DataFixerUpper's com.mojang.serialization.Codec, not the real class: only what the mod calls, with plain bodies.
 * Values are read from and written to Gson JSON trees, with no DynamicOps.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);

    /** Reads a value; a malformed input throws IllegalArgumentException. */
    A parse(JsonElement input);

    /** Writes a value. */
    JsonElement encodeStart(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decode, Function<A, JsonElement> encode) {
        return new Codec<>() {
            public A parse(JsonElement input) {
                try {
                    return decode.apply(input);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("Cannot read " + input + ": " + e.getMessage(), e);
                }
            }

            public JsonElement encodeStart(A value) {
                return encode.apply(value);
            }
        };
    }

    /** An int that must lie in [min, max]. */
    static Codec<Integer> intRange(int min, int max) {
        return INT.xmap(v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        }, Function.identity());
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(input -> to.apply(self.parse(input)), value -> self.encodeStart(from.apply(value)));
    }

    /** A required field of this type. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(map -> {
            if (!map.has(name)) throw new IllegalArgumentException("No key " + name + " in " + map);
            return self.parse(map.get(name));
        }, (value, map) -> map.add(name, self.encodeStart(value)));
    }

    /** A field that may be missing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(map -> map.has(name) ? Optional.of(self.parse(map.get(name))) : Optional.empty(),
                (value, map) -> value.ifPresent(v -> map.add(name, self.encodeStart(v))));
    }

    /** A field that reads as the default when missing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(v -> v.orElse(defaultValue), v -> v.equals(defaultValue) ? Optional.empty() : Optional.of(v));
    }
}
