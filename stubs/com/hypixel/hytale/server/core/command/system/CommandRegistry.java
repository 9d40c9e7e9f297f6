// Stand-in for the Hytale server API: registered commands, and the dispatch of a typed line.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandRegistry {
    private final Map<String, AbstractCommand> commands = new HashMap<>();

    public void registerCommand(AbstractCommand command) {
        commands.put(command.name, command);
    }

    /**
     * The first word picks the command, the next words walk its subcommands, the rest fill its
     * required arguments in order.
     */
    public void dispatch(Player sender, String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().substring(1).split("\\s+")));
        AbstractCommand command = commands.get(words.remove(0));
        if (command == null) {
            sender.sendMessage(Message.raw("Unknown command: " + line.trim()).color(Color.RED));
            return;
        }
        if (command.permissionGroups == null) {
            sender.sendMessage(Message.raw("You do not have permission to use /" + command.name + ".").color(Color.RED));
            return;
        }

        StringBuilder usage = new StringBuilder("/" + command.name);
        while (!words.isEmpty() && command.subCommands.containsKey(words.get(0))) {
            command = command.subCommands.get(words.remove(0));
            usage.append(' ').append(command.name);
        }
        command.args.forEach(arg -> usage.append(" <").append(arg.name).append('>'));
        usage.append(" - ").append(command.description);

        if (words.size() != command.args.size()) {
            sender.sendMessage(Message.raw("Wrong number of arguments. Usage: " + usage).color(Color.RED));
            return;
        }
        CommandContext context = new CommandContext(sender);
        for (int i = 0; i < words.size(); i++) {
            RequiredArg<?> arg = command.args.get(i);
            try {
                context.values.put(arg, arg.type.parse(words.get(i)));
            } catch (RuntimeException e) {
                sender.sendMessage(Message.raw("Invalid " + arg.type.name + " for <" + arg.name + ">: " + words.get(i) + ". Usage: " + usage).color(Color.RED));
                return;
            }
        }
        command.execute(context).join();
    }
}
