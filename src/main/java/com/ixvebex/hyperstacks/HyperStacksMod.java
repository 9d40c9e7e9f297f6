package com.ixvebex.hyperstacks;

import com.hypixel.hytale.assetstore.event.LoadedAssetsEvent;
import com.hypixel.hytale.assetstore.map.DefaultAssetMap;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.util.Config;
import com.ixvebex.hyperstacks.commands.HyperStacksCommand;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * HyperStacks - A Hytale server plugin that allows customizing item stack sizes.
 * Uses regex patterns and config-based overrides.
 */
public class HyperStacksMod extends JavaPlugin {

    private static HyperStacksMod instance;
    private final Config<HyperStacksConfig> cfg;
    private final Map<String, Item> loadedAssets = new HashMap<>();

    /**
     * Constructor for the HyperStacksMod plugin.
     *
     * @param init The plugin initialization context
     */
    public HyperStacksMod(JavaPluginInit init) {
        super(init);
        instance = this;
        cfg = withConfig("HyperStacks", HyperStacksConfig.CODEC);
    }

    /**
     * Gets the singleton instance of the HyperStacksMod.
     *
     * @return The plugin instance, or null if not initialized
     */
    public static HyperStacksMod getInstance() {
        return instance;
    }

    /**
     * Checks if an item ID is known/loaded by the server.
     *
     * @param id The item ID to check
     * @return true if the item is known
     */
    public boolean isItemKnown(String id) {
        return loadedAssets.containsKey(id);
    }

    /**
     * Gets the current plugin configuration.
     *
     * @return The HyperStacksConfig instance
     */
    public HyperStacksConfig getConfigData() {
        return cfg.get();
    }

    /**
     * Gets a list of item IDs matching the given query.
     *
     * @param query The search string
     * @param maxResults Maximum number of results to return
     * @return List of matching item IDs
     */
    public List<String> getMatchingItemIds(String query, int maxResults) {
        // Case is folded with Locale.ROOT so matching does not depend on the server's locale.
        // Sorting before the limit makes the cut stable: with maxResults 2, the two alphabetically
        // first matches are returned.
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        return loadedAssets.keySet().stream()
                .filter(id -> id.toLowerCase(Locale.ROOT).contains(lowerQuery))
                .sorted()
                .limit(maxResults)
                .collect(Collectors.toList());
    }

    /**
     * Gets the default stack size.
     *
     * @return The default stack size
     */
    public int getDefaultStackSize() {
        return cfg.get().getDefaultMaxStack();
    }

    public int getItemOverrideCount() {
        return cfg.get().getItemIds().size();
    }

    public int getPatternOverrideCount() {
        return cfg.get().getPatterns().size();
    }

    public Map<String, Integer> getItemOverrides() {
        return new HashMap<>(cfg.get().getItemIds());
    }

    public Map<String, Integer> getPatternOverrides() {
        return new HashMap<>(cfg.get().getPatterns());
    }

    public Map<String, Integer> getCategorySwitches() {
        // Defaults go first and saved values go on top, so every known switch appears even if the
        // file lists only some. Returns a new map on each call.
        Map<String, Integer> merged = HyperStacksConfig.getDefaultCategorySwitches();
        Map<String, Integer> configured = cfg.get().getCategorySwitches();
        if (configured != null) {
            merged.putAll(configured);
        }
        return merged;
    }

    public boolean isCategorySwitchEnabled(String key) {
        return isCategoryEnabled(key);
    }

    /**
     * Sets a category switch (e.g. "lockTools") to enabled/disabled.
     * This updates the config and re-applies item limits.
     */
    public void setCategorySwitch(String key, boolean enabled) {
        // The merged map is saved whole, so switches left at their defaults become explicit
        // entries in the config.
        Map<String, Integer> newSwitches = getCategorySwitches();
        newSwitches.put(key, enabled ? 1 : 0);
        
        cfg.get().setCategorySwitches(newSwitches);
        cfg.save();
        applyConfig();
    }

    @Override
    protected void setup() {
        getEventRegistry().register(LoadedAssetsEvent.class, Item.class, this::onItemAssetLoad);
        getCommandRegistry().registerCommand(new HyperStacksCommand());
        System.out.println("HyperStacksMod initialized!");
    }

    private void onItemAssetLoad(LoadedAssetsEvent<String, Item, DefaultAssetMap<String, Item>> event) {
        // Batches accumulate across events, and a reloaded id replaces its entry. The full config
        // is then re-applied to every loaded item, not only to the new batch.
        loadedAssets.putAll(event.getLoadedAssets());
        applyConfig();
    }

    /**
     * Checks if an item should be excluded from global stack size changes (to be locked at 1).
     */
    private boolean isExceptionItem(String id) {
        if (id.startsWith("Bench_") && isCategoryEnabled("lockBenches")) {
            return true;
        }
        
        if (id.startsWith("Armor_") && isCategoryEnabled("lockArmor")) {
            return true;
        }

        // Arrows, bombs, spellbooks and the mimic coin are checked before the general Weapon_
        // prefix, so they stay stackable even when lockWeapons is on.
        if (id.startsWith("Weapon_Arrow_") || id.startsWith("Weapon_Bomb") || id.startsWith("Weapon_Spellbook_")) {
            return false;
        }
        
        if (id.startsWith("Weapon_Mimic_Coin")) {
            return false;
        }

        if (id.startsWith("Weapon_")) {
            return isCategoryEnabled("lockWeapons");
        }

        if (id.startsWith("Tool_")) {
            if (!isCategoryEnabled("lockTools")) {
                return false;
            }

            // These tool prefixes stay stackable even when lockTools is on.
            if (id.startsWith("Tool_Growth_Potion") || 
                id.startsWith("Tool_Trap_Bait") || 
                id.startsWith("Tool_Fishing_Trap") ||
                id.startsWith("Tool_Repair_Kit")) {
                return false;
            }
            return true;
        }

        return false;
    }
    
    private boolean isCategoryEnabled(String key) {
        Map<String, Integer> switches = cfg.get().getCategorySwitches();
        if (switches == null) {
            switches = HyperStacksConfig.getDefaultCategorySwitches();
        }

        // A key missing from the saved map falls back to its default. A key with no default at
        // all, or a value of 0 or below, reads as disabled.
        Integer value = switches.get(key);
        if (value == null) {
            value = HyperStacksConfig.getDefaultCategorySwitches().get(key);
        }

        return value != null && value > 0;
    }

    /**
     * Applies all configured stack size overrides to the loaded items.
     */
    public void applyConfig() {
        // Nothing is loaded before the first Item load event, so changes made earlier are only
        // stored and take effect when assets arrive.
        if (loadedAssets.isEmpty()) {
            return;
        }

        try {
            // The field is reached by name through reflection. If Item has no field called
            // maxStack, nothing is applied and only an error is printed.
            Field maxStackSize = Item.class.getDeclaredField("maxStack");
            maxStackSize.setAccessible(true);

            System.out.println("Applying custom stack sizes to " + loadedAssets.size() + " items...");

            // Three passes run in order, and each one overwrites the last. First comes the blanket
            // default or the lock to 1, then patterns, then exact ids. So an exact id beats a
            // pattern, and a pattern can raise a locked item above 1.
            int defaultStack = cfg.get().getDefaultMaxStack();
            if (defaultStack > 0) {
                for (Item item : loadedAssets.values()) {
                    try {
                        String id = item.getId();
                        if (isExceptionItem(id)) {
                            maxStackSize.set(item, 1);
                        } else {
                            maxStackSize.set(item, defaultStack);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            for (Map.Entry<String, Integer> entry : cfg.get().getPatterns().entrySet()) {
                Pattern pattern;
                try {
                    pattern = Pattern.compile(entry.getKey());
                } catch (PatternSyntaxException e) {
                    System.err.println("Skipping invalid pattern " + entry.getKey() + ": " + e.getDescription());
                    continue;
                }
                for (String id : loadedAssets.keySet()) {
                    // matches() needs the whole id to match, which is why setPatternStackSize
                    // wraps user input in .*.
                    if (pattern.matcher(id).matches()) {
                        try {
                            maxStackSize.set(loadedAssets.get(id), entry.getValue());
                        } catch (Exception e) {
                        }
                    }
                }
            }

            for (Map.Entry<String, Integer> entry : cfg.get().getItemIds().entrySet()) {
                Item item = loadedAssets.get(entry.getKey());
                if (item != null) {
                    try {
                        maxStackSize.set(item, entry.getValue());
                    } catch (Exception e) {
                        System.err.println("Failed to set stack size for " + entry.getKey());
                    }
                }
            }

            System.out.println("Custom stack sizes applied!");
        } catch (NoSuchFieldException | SecurityException e) {
            System.err.println("Failed to access maxStack field: " + e.getMessage());
        }
    }

    /**
     * Reloads the configuration from disk and re-applies stack sizes.
     * 
     * @return true if reload was successful
     */
    public boolean reloadConfig() {
        try {
            // Waits for the load to finish so that applyConfig sees the reloaded values.
            cfg.load().join();
            applyConfig();
            return true;
        } catch (RuntimeException e) {
            System.err.println("Failed to reload HyperStacks configuration: " + e.getMessage());
            return false;
        }
    }

    /**
     * Resets the configuration to default values (empty maps, default stack size).
     */
    public void resetToDefaults() {
        HyperStacksConfig config = cfg.get();
        config.setItemIds(new HashMap<>());
        config.setPatterns(new HashMap<>());
        config.setDefaultMaxStack(999);
        config.setCategorySwitches(HyperStacksConfig.getDefaultCategorySwitches());
        cfg.save();
        applyConfig();
    }

    /**
     * Updates the default stack size and applies changes.
     * 
     * @param amount The new default stack size
     */
    public void setDefaultStackSize(int amount) {
        // Amounts below 1 are ignored without notice, so this call cannot switch off the blanket
        // pass.
        if (amount < 1) return;
        
        cfg.get().setDefaultMaxStack(amount);
        cfg.save();
        applyConfig();
    }

    /**
     * Updates or adds an item stack size override and applies it immediately.
     * 
     * @param itemId The item ID
     * @param amount The new stack size
     */
    public void setItemStackSize(String itemId, int amount) {
        Map<String, Integer> newIds = new HashMap<>(cfg.get().getItemIds());
        newIds.put(itemId, amount);
        cfg.get().setItemIds(newIds);
        cfg.save();

        // Only this item is updated, without a full re-apply. The exact-id pass also runs last in
        // applyConfig, so the result is the same.
        if (loadedAssets.containsKey(itemId)) {
            Item item = loadedAssets.get(itemId);
            if (item != null) {
                updateItemLimit(item, amount);
            }
        }
    }

    /**
     * Removes an item stack size override and re-applies configuration.
     * 
     * @param itemId The item ID
     * @return true if the override existed and was removed
     */
    public boolean resetItemStackSize(String itemId) {
        Map<String, Integer> newIds = new HashMap<>(cfg.get().getItemIds());
        if (newIds.containsKey(itemId)) {
            newIds.remove(itemId);
            cfg.get().setItemIds(newIds);
            cfg.save();
            // A full re-apply is needed because the item's value must now come from the default or
            // pattern passes.
            applyConfig();
            return true;
        }
        return false;
    }

    /**
     * Removes a pattern stack size override and re-applies configuration.
     * Tries both the raw pattern key and the .*pattern.* variation.
     * 
     * @param pattern The pattern string
     * @return true if a matching override was removed
     */
    public boolean resetPatternStackSize(String pattern) {
        Map<String, Integer> newPatterns = new HashMap<>(cfg.get().getPatterns());
        // For input Ore, the key Ore is tried first, then .*Ore.*, which is the form
        // setPatternStackSize stores.
        String key = pattern;
        if (!newPatterns.containsKey(key)) {
            key = ".*" + pattern + ".*";
        }

        if (newPatterns.containsKey(key)) {
            newPatterns.remove(key);
            cfg.get().setPatterns(newPatterns);
            cfg.save();
            applyConfig();
            return true;
        }
        return false;
    }

    /**
     * Updates or adds a pattern stack size override and applies it immediately.
     * Uses a partial match by wrapping the pattern in `.*`.
     * 
     * @param patternStr The pattern string
     * @param amount The new stack size
     * @return The number of items updated, or -1 if the pattern was invalid
     */
    public int setPatternStackSize(String patternStr, int amount) {
        // Input is used as a regex and is not quoted. For Ore the stored key is .*Ore.*, which
        // matches ids such as Ore_Iron and Rock_Ore.
        String regex = ".*" + patternStr + ".*";

        // Validate before saving so an invalid regex never ends up in the config
        Pattern pattern;
        try {
            pattern = Pattern.compile(regex);
        } catch (Exception e) {
            return -1;
        }
        
        Map<String, Integer> newPatterns = new HashMap<>(cfg.get().getPatterns());
        newPatterns.put(regex, amount);
        cfg.get().setPatterns(newPatterns);
        cfg.save();

        // The returned count is the number of loaded items set by this pattern, and 0 if none are
        // loaded yet.
        int count = 0;
        if (!loadedAssets.isEmpty()) {
            for (String id : loadedAssets.keySet()) {
                // An exact id override still wins over the pattern, as in applyConfig.
                if (pattern.matcher(id).matches() && !cfg.get().getItemIds().containsKey(id)) {
                    Item item = loadedAssets.get(id);
                    if (item != null) {
                        updateItemLimit(item, amount);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private void updateItemLimit(Item item, int amount) {
        try {
            Field maxStackSize = Item.class.getDeclaredField("maxStack");
            maxStackSize.setAccessible(true);
            maxStackSize.set(item, amount);
        } catch (Exception e) {
            System.err.println("Failed to update stack size for item");
        }
    }
}
