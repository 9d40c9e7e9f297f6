// Stand-in for the Hytale server API: who ran a command, and its parsed arguments.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.util.HashMap;
import java.util.Map;

public class CommandContext {
    private final Player sender;
    final Map<RequiredArg<?>, Object> values = new HashMap<>();

    CommandContext(Player sender) {
        this.sender = sender;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(RequiredArg<T> arg) {
        return (T) values.get(arg);
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }

    public <T> T senderAs(Class<T> type) {
        return type.cast(sender);
    }
}
