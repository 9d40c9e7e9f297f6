// Stand-in for the Hytale server API: a codec under a key of a JSON object.
package com.hypixel.hytale.codec;

public class KeyedCodec<T> {
    public final String key;
    public final Codec<T> codec;
    public final boolean required;

    public KeyedCodec(String key, Codec<T> codec, boolean required) {
        this.key = key;
        this.codec = codec;
        this.required = required;
    }
}
