/*
 * Defines the reset command, which holds the defaults and item subcommands and, when run itself,
 * only prints their usage lines to the sender.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class ResetCommand extends AbstractCommand {

    public ResetCommand() {
        super("reset", "Reset HyperStacks settings");
        // Each child is added once, at construction, and the names 'defaults' and 'item' come from
        // the children's own constructors.
        addSubCommand(new ResetDefaultsCommand());
        addSubCommand(new ResetItemCommand());
    }

    @Override
    @Nonnull
    protected CompletableFuture<Void> execute(@Nonnull CommandContext ctx) {
        ctx.sendMessage(Message.raw("Available reset commands:"));
        ctx.sendMessage(Message.raw("/hyperstacks reset defaults"));
        ctx.sendMessage(Message.raw("/hyperstacks reset item <item_id>"));
        return CompletableFuture.completedFuture(null);
    }
}
