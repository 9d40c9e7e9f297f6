// Stand-in for the Hytale server API: the events that a page's elements send.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.HashMap;
import java.util.Map;

public class UIEventBuilder {
    public final Map<String, EventData> bindings = new HashMap<>();

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        bindings.put(selector, data);
    }
}
