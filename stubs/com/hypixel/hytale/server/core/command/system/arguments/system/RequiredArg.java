// Stand-in for the Hytale server API: an argument a command must be given.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

public class RequiredArg<T> {
    public final String name;
    public final ArgumentType<T> type;

    public RequiredArg(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }
}
