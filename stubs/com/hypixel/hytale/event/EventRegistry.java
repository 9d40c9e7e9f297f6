// Stand-in for the Hytale server API: listeners by event class and key, called when the host
// fires an event.
package com.hypixel.hytale.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EventRegistry {
    private final Map<List<Object>, List<Consumer<Object>>> listeners = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> void register(Class<? super E> eventClass, Object key, Consumer<E> listener) {
        listeners.computeIfAbsent(List.of(eventClass, key), k -> new ArrayList<>()).add((Consumer<Object>) listener);
    }

    public void dispatch(Class<?> eventClass, Object key, Object event) {
        listeners.getOrDefault(List.of(eventClass, key), List.of()).forEach(listener -> listener.accept(event));
    }
}
