// Stand-in for the Hytale server API: the entries a UI event sends; an "@Key" entry names the
// "#Element.Value" whose value it carries.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventData {
    public final Map<String, String> entries = new LinkedHashMap<>();

    public static EventData of(String key, String value) {
        return new EventData().append(key, value);
    }

    public EventData append(String key, String value) {
        entries.put(key, value);
        return this;
    }
}
