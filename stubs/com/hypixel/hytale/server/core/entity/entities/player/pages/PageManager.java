// Stand-in for the Hytale server API: the player's open custom page, played at the console. It
// keeps the page's element properties, prints each one an update changes, and turns a click on a
// bound element into the page's event.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.google.gson.JsonObject;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageManager {
    /** In .ui markup: an element opening as `Type #Id {`, a `Property: value;`, or a closing `}`. */
    private static final Pattern MARKUP = Pattern.compile("(\\w+)\\s*(#\\w+)?\\s*\\{|(\\w+)\\s*:\\s*(\"[^\"]*\"|[^;]*);|}");

    private final Consumer<String> console;
    private final Set<String> elements = new HashSet<>();
    private final Map<String, String> values = new HashMap<>();
    private Map<String, EventData> bindings = new HashMap<>();
    private InteractiveCustomUIPage<?> page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;

    public PageManager(Consumer<String> console) {
        this.console = console;
    }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);
        this.page = null;
        elements.clear();
        values.clear();
        try {
            for (String path : commands.appended) {
                load(path);
            }
            apply(commands);
        } catch (IOException | RuntimeException e) {
            console.accept("The page could not open: " + e.getMessage());
            return;
        }
        this.page = page;
        this.ref = ref;
        this.store = store;
        this.bindings = events.bindings;
        page.manager = this;
    }

    /** Sets an input's value, as the player typing into it. */
    public void type(String id, String text) {
        if (page == null || !elements.contains(id)) {
            console.accept(page == null ? "No page is open." : "No element " + id + " on the page.");
            return;
        }
        values.put(id + ".Value", text);
    }

    public void click(String id) {
        EventData binding = page == null ? null : bindings.get(id);
        if (binding == null) {
            console.accept(page == null ? "No page is open." : id + " sends no event.");
            return;
        }
        JsonObject event = new JsonObject();
        binding.entries.forEach((key, value) -> {
            String sent = key.startsWith("@") ? values.getOrDefault(value, "") : value;
            if (!sent.isEmpty() || !key.startsWith("@")) {
                event.addProperty(key, sent);
            }
        });
        try {
            page.handleEvent(ref, store, event);
        } catch (RuntimeException e) {
            console.accept("The page's event failed: " + e.getMessage());
        }
    }

    /** The current value of "#Id.Property", or null where it has none. */
    public String get(String selector) {
        return values.get(selector);
    }

    void update(InteractiveCustomUIPage<?> from, UICommandBuilder commands) {
        if (from == page) {
            apply(commands);
        }
    }

    void close(InteractiveCustomUIPage<?> from) {
        if (from == page) {
            page = null;
            console.accept("Page closed.");
        }
    }

    private void load(String path) throws IOException {
        InputStream in = PageManager.class.getClassLoader().getResourceAsStream("Common/UI/Custom/" + path);
        if (in == null) {
            throw new IOException("no UI file " + path);
        }
        String markup;
        try (in) {
            markup = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Deque<String> open = new ArrayDeque<>();
        Matcher m = MARKUP.matcher(markup);
        while (m.find()) {
            if (m.group(1) != null) {
                open.push(m.group(2) == null ? "" : m.group(2));
                elements.add(open.peek());
            } else if (m.group(3) != null) {
                values.put(open.peek() + "." + m.group(3), m.group(4).trim().replaceAll("^\"|\"$", ""));
            } else {
                open.pop();
            }
        }
    }

    private void apply(UICommandBuilder commands) {
        commands.values.forEach((selector, value) -> {
            String id = selector.substring(0, selector.lastIndexOf('.'));
            if (!elements.contains(id)) {
                throw new IllegalArgumentException("no element " + id + " on the page, set as " + selector);
            }
            String text = String.valueOf(value);
            if (!text.equals(values.put(selector, text))) {
                console.accept(selector + " = " + text);
            }
        });
    }
}
