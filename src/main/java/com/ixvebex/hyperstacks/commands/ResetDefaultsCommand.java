/*
 * Defines the defaults subcommand, which calls resetToDefaults on the mod singleton and then sends
 * a green confirmation.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.ixvebex.hyperstacks.HyperStacksMod;

import java.awt.Color;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class ResetDefaultsCommand extends AbstractCommand {
    public ResetDefaultsCommand() {
        super("defaults", "Reset HyperStacks configuration to default values");
    }

    @Override
    @Nonnull
    protected CompletableFuture<Void> execute(@Nonnull CommandContext ctx) {
        // No result is checked here: the confirmation is sent whenever resetToDefaults returns
        // normally, and an exception would skip it.
        HyperStacksMod.getInstance().resetToDefaults();
        ctx.sendMessage(Message.raw("HyperStacks configuration reset to defaults!").color(Color.GREEN));
        return CompletableFuture.completedFuture(null);
    }
}
