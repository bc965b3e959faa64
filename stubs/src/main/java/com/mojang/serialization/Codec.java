/*
 * Stand-in for the host's serialization Codec: reads a value from a gson JsonElement (this stand-in only
 * reads; it writes nothing). fieldOf(name) names the field of a JSON object a record codec reads it from.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    /** The value read from the JSON; throws com.google.gson.JsonParseException when it does not fit. */
    A decode(JsonElement json);

    default Field<A> fieldOf(String name) {
        return new Field<>(name, this);
    }

    /** A codec bound to a field name of a JSON object. */
    record Field<A>(String name, Codec<A> codec) {
        /** The record-codec part reading this field; the getter is how a writer would get it back from a record. */
        public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
            return RecordCodecBuilder.field(name, codec);
        }
    }
}
