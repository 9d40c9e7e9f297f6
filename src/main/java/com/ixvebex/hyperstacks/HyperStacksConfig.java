/*
 * Holds the stack-size settings and the codec that reads and writes them: two string-keyed integer
 * maps, a default stack size, and a map of switches. The fields start with defaults that stay in
 * place until decoding or a setter replaces them.
 */
package com.ixvebex.hyperstacks;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.map.MapCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration class for HyperStacks mod settings.
 * Handles the serialization and deserialization of stack size overrides.
 */
public class HyperStacksConfig {

    /**
     * Each append pairs a named entry with a setter and a getter on the instance, and the builder
     * creates that instance through the no-argument constructor.
     */
    public static final BuilderCodec<HyperStacksConfig> CODEC =
        BuilderCodec.builder(HyperStacksConfig.class, HyperStacksConfig::new)
            .append(new KeyedCodec<>("ItemIds", new MapCodec<>(Codec.INTEGER, HashMap::new), true),
                    (i, v) -> i.itemIds = v, i -> i.itemIds)
            .add()
            .append(new KeyedCodec<>("Patterns", new MapCodec<>(Codec.INTEGER, HashMap::new), true),
                    (i, v) -> i.patterns = v, i -> i.patterns)
            .add()
            .append(new KeyedCodec<>("DefaultMaxStack", Codec.INTEGER, true),
                    (i, v) -> i.defaultMaxStack = v, i -> i.defaultMaxStack)
            .add()
            .append(new KeyedCodec<>("CategorySwitches", new MapCodec<>(Codec.INTEGER, HashMap::new), true),
                    (i, v) -> i.categorySwitches = v, i -> i.categorySwitches)
            .add()
            .build();

    protected Map<String, Integer> itemIds = new HashMap<>();
    protected Map<String, Integer> patterns = new HashMap<>();
    protected int defaultMaxStack = 999;
    /**
     * Starts with each of the four switches set to 1.
     */
    protected Map<String, Integer> categorySwitches = getDefaultCategorySwitches();

    /**
     * Returns the live map, so any change made through it alters this config directly.
     */
    public Map<String, Integer> getItemIds() {
        return itemIds;
    }

    public Map<String, Integer> getPatterns() {
        return patterns;
    }

    public int getDefaultMaxStack() {
        return defaultMaxStack;
    }

    public Map<String, Integer> getCategorySwitches() {
        return categorySwitches;
    }

    /**
     * Stores the given map reference without copying, so later changes to the caller's map show up
     * here too.
     */
    public void setItemIds(Map<String, Integer> itemIds) {
        this.itemIds = itemIds;
    }

    public void setPatterns(Map<String, Integer> patterns) {
        this.patterns = patterns;
    }

    public void setDefaultMaxStack(int defaultMaxStack) {
        this.defaultMaxStack = defaultMaxStack;
    }

    public void setCategorySwitches(Map<String, Integer> categorySwitches) {
        this.categorySwitches = categorySwitches;
    }

    /**
     * Builds a new map on every call, so callers can modify the result without affecting the
     * defaults or each other.
     */
    public static Map<String, Integer> getDefaultCategorySwitches() {
        Map<String, Integer> defaults = new HashMap<>();
        defaults.put("lockBenches", 1);
        defaults.put("lockArmor", 1);
        defaults.put("lockWeapons", 1);
        defaults.put("lockTools", 1);
        return defaults;
    }
}
