// Stand-in for the Hytale server API: reads a JSON object into a new instance, key by key, and
// writes every key back.
package com.hypixel.hytale.codec.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public class BuilderCodec<T> implements Codec<T> {
    private final Supplier<T> supplier;
    private final List<FieldBuilder<T, ?>> fields;

    private BuilderCodec(Supplier<T> supplier, List<FieldBuilder<T, ?>> fields) {
        this.supplier = supplier;
        this.fields = fields;
    }

    public static <T> Builder<T> builder(Class<T> type, Supplier<T> supplier) {
        return new Builder<>(supplier);
    }

    public T getDefaultValue() {
        return supplier.get();
    }

    @Override
    public T decode(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        T value = supplier.get();
        for (FieldBuilder<T, ?> field : fields) {
            field.read(value, object);
        }
        return value;
    }

    @Override
    public JsonElement encode(T value) {
        JsonObject object = new JsonObject();
        for (FieldBuilder<T, ?> field : fields) {
            field.write(value, object);
        }
        return object;
    }

    public interface Setter<T, F> {
        void set(T object, F value, Object extraInfo);
    }

    public static class Builder<T> {
        private final Supplier<T> supplier;
        private final List<FieldBuilder<T, ?>> fields = new ArrayList<>();

        private Builder(Supplier<T> supplier) {
            this.supplier = supplier;
        }

        public <F> FieldBuilder<T, F> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
            return append(codec, (object, value, extra) -> setter.accept(object, value), (object, extra) -> getter.apply(object));
        }

        public <F> FieldBuilder<T, F> append(KeyedCodec<F> codec, Setter<T, F> setter, BiFunction<T, Object, F> getter) {
            return new FieldBuilder<>(this, codec, setter, getter);
        }

        public BuilderCodec<T> build() {
            return new BuilderCodec<>(supplier, fields);
        }
    }

    public static class FieldBuilder<T, F> {
        private final Builder<T> builder;
        private final KeyedCodec<F> codec;
        private final Setter<T, F> setter;
        private final BiFunction<T, Object, F> getter;

        private FieldBuilder(Builder<T> builder, KeyedCodec<F> codec, Setter<T, F> setter, BiFunction<T, Object, F> getter) {
            this.builder = builder;
            this.codec = codec;
            this.setter = setter;
            this.getter = getter;
        }

        public Builder<T> add() {
            builder.fields.add(this);
            return builder;
        }

        private void read(T object, JsonObject json) {
            JsonElement element = json.get(codec.key);
            if (element != null) {
                setter.set(object, codec.codec.decode(element), null);
            } else if (codec.required) {
                throw new IllegalArgumentException("Missing required key: " + codec.key);
            }
        }

        private void write(T object, JsonObject json) {
            json.add(codec.key, codec.codec.encode(getter.apply(object, null)));
        }
    }
}
