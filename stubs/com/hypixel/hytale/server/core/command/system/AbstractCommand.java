// Stand-in for the Hytale server API: a command with its subcommands and required arguments.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommand {
    final String name;
    final String description;
    final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    final List<RequiredArg<?>> args = new ArrayList<>();
    /** Unset, only players in a permission group may run the command; empty, anyone may. */
    String[] permissionGroups;

    protected AbstractCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public void addSubCommand(AbstractCommand command) {
        subCommands.put(command.name, command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgumentType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, type);
        args.add(arg);
        return arg;
    }

    protected abstract CompletableFuture<Void> execute(CommandContext context);

    protected void setPermissionGroups(String... groups) {
        permissionGroups = groups;
    }
}
