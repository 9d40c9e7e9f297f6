// Stand-in for the Hytale server API: how a typed word becomes an argument's value.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

public class ArgumentType<T> {
    public final String name;
    private final Function<String, T> parser;

    public ArgumentType(String name, Function<String, T> parser) {
        this.name = name;
        this.parser = parser;
    }

    public T parse(String word) {
        return parser.apply(word);
    }
}
