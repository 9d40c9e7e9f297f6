// Stand-in for the Hytale server API: a plugin's config, kept as <name>.json in its data folder.
package com.hypixel.hytale.server.core.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class Config<T> {
    private final Path path;
    private final BuilderCodec<T> codec;
    private T value;

    public Config(Path path, BuilderCodec<T> codec) {
        this.path = path;
        this.codec = codec;
    }

    public T get() {
        return value;
    }

    /** Reads the file again; with no file, the codec's defaults. A broken file fails the future. */
    public CompletableFuture<T> load() {
        try {
            value = Files.exists(path) ? codec.decode(JsonParser.parseString(Files.readString(path))) : codec.getDefaultValue();
            return CompletableFuture.completedFuture(value);
        } catch (IOException | RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(codec.encode(value)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
