/*
 * Stand-in for the host's RecordCodecBuilder: a codec for a record read from a JSON object field by field.
 * A RecordCodecBuilder<O, F> reads one value F of the record O from the object; Instance.group(...) bundles
 * the fields and apply(...) turns their values into the record, and create(...) makes the Codec<O>.
 */
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> reader;

    private RecordCodecBuilder(Function<JsonObject, F> reader) {
        this.reader = reader;
    }

    /** Reads the named field (which must be present) with the codec. */
    public static <O, F> RecordCodecBuilder<O, F> field(String name, Codec<F> codec) {
        return new RecordCodecBuilder<>(json -> {
            if (!json.has(name)) {
                throw new JsonParseException("No key " + name + " in " + json);
            }
            return codec.decode(json.get(name));
        });
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> {
            if (!json.isJsonObject()) {
                throw new JsonParseException("Not a JSON object: " + json);
            }
            return record.reader.apply(json.getAsJsonObject());
        };
    }

    /** Where a record codec is put together. */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }
    }

    /** One field of a record, waiting for the function that makes the record from its value. */
    public static final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;

        private P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            return new RecordCodecBuilder<>(json -> function.apply(t1.reader.apply(json)));
        }
    }
}
