/*
 * Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec, not the real class: only what the mod calls, with plain bodies.
 * Values are read from and written to Gson JSON trees, with no DynamicOps.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.BiConsumer;
import java.util.function.Function;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads and writes a value as some of the fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject map);

    public abstract void encode(A value, JsonObject map);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decode, BiConsumer<A, JsonObject> encode) {
        return new MapCodec<>() {
            public A decode(JsonObject map) { return decode.apply(map); }
            public void encode(A value, JsonObject map) { encode.accept(value, map); }
        };
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return of(map -> to.apply(self.decode(map)), (value, map) -> self.encode(from.apply(value), map));
    }

    /** This field of an object O, read back through the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The whole-object codec. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(input -> {
            if (!input.isJsonObject()) throw new IllegalArgumentException("Not an object: " + input);
            return self.decode(input.getAsJsonObject());
        }, value -> {
            JsonObject map = new JsonObject();
            self.encode(value, map);
            return (JsonElement) map;
        });
    }
}
