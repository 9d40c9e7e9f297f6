/*
 * Defines the reload subcommand, which asks the mod singleton to reload its configuration and
 * tells the sender the outcome in green or red.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.ixvebex.hyperstacks.HyperStacksMod;

import java.awt.Color;
import java.util.concurrent.CompletableFuture;

public class ReloadCommand extends AbstractCommand {
    public ReloadCommand() {
        super("reload", "Reload HyperStacks configuration");
    }

    @Override
    protected CompletableFuture<Void> execute(CommandContext context) {
        // reloadConfig reports success as a boolean, and false leads to the red message that
        // points the sender at the server log.
        boolean reloaded = HyperStacksMod.getInstance().reloadConfig();
        if (reloaded) {
            context.sendMessage(Message.raw("HyperStacks configuration reloaded!").color(Color.GREEN));
        } else {
            context.sendMessage(Message.raw("Failed to reload HyperStacks configuration. Check the server log.").color(Color.RED));
        }
        // All work is done synchronously above, so the future is returned already complete.
        return CompletableFuture.completedFuture(null);
    }
}
