// Stand-in for the Hytale server API: the base of a plugin; the host loads its configs, then
// calls setup().
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.util.Config;

import java.util.ArrayList;
import java.util.List;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    final List<Config<?>> configs = new ArrayList<>();

    public JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    protected <T> Config<T> withConfig(String name, BuilderCodec<T> codec) {
        Config<T> config = new Config<>(init.dataFolder.resolve(name + ".json"), codec);
        configs.add(config);
        return config;
    }

    public EventRegistry getEventRegistry() {
        return init.events;
    }

    public CommandRegistry getCommandRegistry() {
        return init.commands;
    }

    protected abstract void setup();
}
