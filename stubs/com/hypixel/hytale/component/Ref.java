// Stand-in for the Hytale server API: a reference to an entity in its store.
package com.hypixel.hytale.component;

public class Ref<T> {
    private final Store<T> store;

    public Ref(Store<T> store) {
        this.store = store;
    }

    public Store<T> getStore() {
        return store;
    }
}
