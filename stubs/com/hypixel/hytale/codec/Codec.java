// Stand-in for the Hytale server API: reads a value from JSON and writes it back.
package com.hypixel.hytale.codec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public interface Codec<T> {
    Codec<Integer> INTEGER = JsonElement::getAsInt;
    Codec<String> STRING = JsonElement::getAsString;
    Codec<Float> FLOAT = JsonElement::getAsFloat;

    T decode(JsonElement json);

    default JsonElement encode(T value) {
        return new Gson().toJsonTree(value);
    }
}
