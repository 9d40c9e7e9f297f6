// Stand-in for the Hytale server API: the argument types the plugin's commands take.
package com.hypixel.hytale.server.core.command.system.arguments.types;

public final class ArgTypes {
    public static final ArgumentType<String> STRING = new ArgumentType<>("string", word -> word);
    public static final ArgumentType<Integer> INTEGER = new ArgumentType<>("integer", Integer::valueOf);

    private ArgTypes() {
    }
}
