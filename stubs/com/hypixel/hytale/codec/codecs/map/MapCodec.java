// Stand-in for the Hytale server API: a JSON object read into a map of string keys.
package com.hypixel.hytale.codec.codecs.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;

import java.util.Map;
import java.util.function.Supplier;

public class MapCodec<V, M extends Map<String, V>> implements Codec<Map<String, V>> {
    private final Codec<V> valueCodec;
    private final Supplier<M> mapSupplier;

    public MapCodec(Codec<V> valueCodec, Supplier<M> mapSupplier) {
        this.valueCodec = valueCodec;
        this.mapSupplier = mapSupplier;
    }

    @Override
    public Map<String, V> decode(JsonElement json) {
        M map = mapSupplier.get();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), valueCodec.decode(entry.getValue()));
        }
        return map;
    }

    @Override
    public JsonElement encode(Map<String, V> map) {
        JsonObject json = new JsonObject();
        map.forEach((key, value) -> json.add(key, valueCodec.encode(value)));
        return json;
    }
}
