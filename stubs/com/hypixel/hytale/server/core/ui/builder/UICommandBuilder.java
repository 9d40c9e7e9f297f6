// Stand-in for the Hytale server API: layouts to append and element properties to set.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UICommandBuilder {
    public final List<String> appended = new ArrayList<>();
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void append(String path) {
        appended.add(path);
    }

    public void set(String selector, Object value) {
        values.put(selector, value);
    }
}
