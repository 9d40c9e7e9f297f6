// Stand-in for the Hytale server API: what the host hands a plugin when it constructs it.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;

import java.nio.file.Path;

public class JavaPluginInit {
    final Path dataFolder;
    final EventRegistry events;
    final CommandRegistry commands;

    JavaPluginInit(Path dataFolder, EventRegistry events, CommandRegistry commands) {
        this.dataFolder = dataFolder;
        this.events = events;
        this.commands = commands;
    }
}
