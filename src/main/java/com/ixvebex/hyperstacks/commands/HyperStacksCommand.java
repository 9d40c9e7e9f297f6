/*
 * Handles /hyperstacks itself by opening the settings page for the player who ran it, and attaches
 * the set, reload and reset subcommands so the dispatcher can walk into them by their next word.
 */
package com.ixvebex.hyperstacks.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.ixvebex.hyperstacks.ui.HyperStacksUI;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class HyperStacksCommand extends AbstractCommand {

    public HyperStacksCommand() {
        super("hyperstacks", "Open the HyperStacks settings page");
        addSubCommand(new SetStackCommand());
        addSubCommand(new ReloadCommand());
        addSubCommand(new ResetCommand());
        // In the test stubs, a command whose permission groups were never set is refused before
        // any subcommand is looked at, so the command depends on this call to run there.
        CommandPermissions.configureOpenCommandAccess(this);
    }

    @Override
    @Nonnull
    protected CompletableFuture<Void> execute(@Nonnull CommandContext ctx) {
        // Assumes a player sent the command, because the page needs that player's reference, store
        // and page manager.
        Player player = ctx.senderAs(Player.class);
        Ref<EntityStore> ref = player.getReference();
        Store<EntityStore> store = ref.getStore();
        // The page gets the player's PlayerRef and CanDismiss, so the player can close it.
        player.getPageManager().openCustomPage(ref, store, new HyperStacksUI(player.getPlayerRef(), CustomPageLifetime.CanDismiss));
        return CompletableFuture.completedFuture(null);
    }
}
