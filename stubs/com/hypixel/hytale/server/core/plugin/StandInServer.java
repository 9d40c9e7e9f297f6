// Stand-in for the Hytale server: loads the plugin that manifest.json names, fires one item load
// with the items on its command line (an id, or id=maxStack), then reads console lines until the
// input ends: "/command ..." runs as typed by the player, "items" lists the items with their max
// stack, and while a page is open "type #Id text" fills an input and "click #Id" clicks.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.event.LoadedAssetsEvent;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    private final List<String> printed = new ArrayList<>();
    private final EventRegistry events = new EventRegistry();
    private final CommandRegistry commands = new CommandRegistry();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Player player = new Player(this::print);

    /** Starts with the plugin's data folder under serverFolder/mods/. */
    public static StandInServer start(Path serverFolder, String... itemArgs) throws Exception {
        StandInServer server = new StandInServer();
        JsonObject manifest;
        try (var in = new InputStreamReader(StandInServer.class.getClassLoader().getResourceAsStream("manifest.json"), StandardCharsets.UTF_8)) {
            manifest = JsonParser.parseReader(in).getAsJsonObject();
        }
        Path dataFolder = serverFolder.resolve("mods").resolve(manifest.get("Group").getAsString() + "_" + manifest.get("Name").getAsString());
        JavaPlugin plugin = (JavaPlugin) Class.forName(manifest.get("Main").getAsString())
                .getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(dataFolder, server.events, server.commands));
        for (Config<?> config : plugin.configs) {
            config.load().join();
        }
        plugin.setup();

        for (String arg : itemArgs) {
            String[] parts = arg.split("=", 2);
            server.items.put(parts[0], new Item(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
        }
        server.events.dispatch(LoadedAssetsEvent.class, Item.class, new LoadedAssetsEvent<>(new LinkedHashMap<>(server.items)));
        return server;
    }

    /** Runs one console line and returns what it printed. */
    public List<String> run(String line) {
        int from = printed.size();
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].startsWith("/")) {
            commands.dispatch(player, line);
        } else if (words[0].equals("items") && words.length == 1) {
            items.values().forEach(item -> print(item.getId() + " " + item.getMaxStack()));
        } else if (words[0].equals("click") && words.length == 2) {
            player.getPageManager().click(words[1]);
        } else if (words[0].equals("type") && words.length > 1) {
            player.getPageManager().type(words[1], words.length > 2 ? words[2] : "");
        } else {
            print("Type /<command>, items, type #Id text, or click #Id.");
        }
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    public Item getItem(String id) {
        return items.get(id);
    }

    public Player getPlayer() {
        return player;
    }

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(Path.of("run"), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.run(line);
            }
        }
    }
}
