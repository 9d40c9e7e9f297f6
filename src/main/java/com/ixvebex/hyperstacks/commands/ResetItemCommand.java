/*
 * Defines the item subcommand, which reads one required item ID and asks the mod singleton to
 * reset that item's stack size. It sends one of three colored replies, depending on whether the ID
 * is known and whether a reset happened.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.ixvebex.hyperstacks.HyperStacksMod;

import java.awt.Color;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class ResetItemCommand extends AbstractCommand {
    /**
     * Handle returned by withRequiredArg, which execute uses to read the parsed string.
     */
    private final RequiredArg<String> itemArg;

    public ResetItemCommand() {
        super("item", "Reset stack size for an item to default");
        this.itemArg = withRequiredArg("item", "Item ID", ArgTypes.STRING);
    }

    @Override
    @Nonnull
    protected CompletableFuture<Void> execute(@Nonnull CommandContext ctx) {
        String itemID = ctx.get(itemArg);
        HyperStacksMod mod = HyperStacksMod.getInstance();

        // The known-item check comes first, so an unknown ID gets the red reply and
        // resetItemStackSize is never called. For a known ID, a false result means nothing was
        // overridden and gives the yellow reply.
        if (mod.isItemKnown(itemID)) {
            if (mod.resetItemStackSize(itemID)) {
                ctx.sendMessage(Message.raw("Reset stack size for " + itemID + " to default.").color(Color.GREEN));
            } else {
                ctx.sendMessage(Message.raw("Item " + itemID + " was not overridden.").color(Color.YELLOW));
            }
        } else {
            ctx.sendMessage(Message.raw("Unknown item: " + itemID).color(Color.RED));
        }
        return CompletableFuture.completedFuture(null);
    }
}
