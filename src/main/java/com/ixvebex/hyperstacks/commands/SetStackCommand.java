/*
 * Defines the set subcommand, which takes an item ID and a positive integer. It applies the amount
 * to that single item, or, when the ID is not a known item, treats the ID as a pattern through the
 * mod singleton and reports the result in color.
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

public class SetStackCommand extends AbstractCommand {
    private final RequiredArg<String> itemArg;
    private final RequiredArg<Integer> amountArg;

    public SetStackCommand() {
        super("set", "Set stack size for an item");
        this.itemArg = withRequiredArg("item", "Item ID", ArgTypes.STRING);
        this.amountArg = withRequiredArg("amount", "Stack Size", ArgTypes.INTEGER);
    }

    @Override
    protected CompletableFuture<Void> execute(CommandContext ctx) {
        String itemID = ctx.get(this.itemArg);
        Integer amount = ctx.get(this.amountArg);

        // Rejects null and anything below 1 before the mod is touched, so 0 or -5 gives the red
        // message and changes nothing.
        if (amount == null || amount < 1) {
            ctx.sendMessage(Message.raw("Amount must be greater than 0").color(Color.RED));
            return CompletableFuture.completedFuture(null);
        }

        HyperStacksMod mod = HyperStacksMod.getInstance();

        // An exact known ID takes priority over pattern matching, and any other text is passed on
        // as a pattern.
        if (mod.isItemKnown(itemID)) {
            mod.setItemStackSize(itemID, amount);
            ctx.sendMessage(Message.raw("Set stack size for " + itemID + " to " + amount).color(Color.GREEN));
        } else {
            int count = mod.setPatternStackSize(itemID, amount);
            // A negative count signals an invalid pattern, and 0 still counts as success, so a
            // valid pattern that matches nothing reports "Applied ... to 0 items."
            if (count >= 0) {
                ctx.sendMessage(Message.raw("Applied pattern '" + itemID + "' to " + count + " items.").color(Color.GREEN));
            } else {
                ctx.sendMessage(Message.raw("Invalid pattern: " + itemID).color(Color.RED));
            }
        }

        return CompletableFuture.completedFuture(null);
    }
}
