// Stand-in for the Hytale server API: an item asset with its id and max stack size.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class Item {
    private final String id;
    private int maxStack;

    public Item(String id, int maxStack) {
        this.id = id;
        this.maxStack = maxStack;
    }

    public String getId() {
        return id;
    }

    public int getMaxStack() {
        return maxStack;
    }
}
