// Stand-in for the Hytale server API: the player at the stand-in server's console.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.function.Consumer;

public class Player {
    private final Consumer<String> console;
    private final PageManager pageManager;
    private final Ref<EntityStore> reference = new Ref<>(new Store<>());
    private final PlayerRef playerRef = new PlayerRef();

    public Player(Consumer<String> console) {
        this.console = console;
        this.pageManager = new PageManager(console);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public void sendMessage(Message message) {
        console.accept(message.toString());
    }
}
