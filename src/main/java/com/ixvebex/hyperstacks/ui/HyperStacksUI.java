/*
 * Interactive custom UI page for editing stack-size settings: the global default, per-item and
 * pattern overrides, category switches, and confirmation screens for reloading or resetting the
 * configuration. build appends the page layout, pushes the current values, and binds every button
 * to an event whose "Type" string, plus any input values, comes back through handleDataEvent.
 * handleDataEvent changes the mod's settings and this page's view state, then rebuilds all
 * displayed values with applyCurrentValues and sends them as an update. Rule rows shown on the
 * last render are cached in visibleRules, so row-numbered edit and delete events refer to the list
 * exactly as the player last saw it.
 */
package com.ixvebex.hyperstacks.ui;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.ixvebex.hyperstacks.HyperStacksMod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Each instance keeps its own view state (page, inputs, status, cached rows), while the stack
 * settings themselves live in the shared HyperStacksMod instance.
 */
public class HyperStacksUI
extends InteractiveCustomUIPage<HyperStacksUIData> {

    /**
     * Every amount written to the mod or shown in the amount input passes through clampAmount,
     * which holds it within MIN_STACK..MAX_STACK.
     */
    private static final int MIN_STACK = 1;
    private static final int MAX_STACK = 9999;
    /**
     * build binds, and applyRuleRows fills, exactly this many numbered rule rows, so rules past
     * the 24th in sorted order are never shown.
     */
    private static final int MAX_RULE_ROWS = 24;
    /**
     * Array position i corresponds to #CategoryToggleBtn(i+1) and ToggleCategory(i+1), so
     * reordering entries changes which switch each button flips.
     */
    private static final String[] CATEGORY_KEYS = {
        "lockBenches",
        "lockArmor",
        "lockWeapons",
        "lockTools",
        "lockContainers"
    };

    /**
     * Holds one of "General", "Rules", "Categories", "Reload" or "ResetDefaults";
     * applyCurrentValues shows only the matching section.
     */
    private String currentPage;
    /**
     * Main page to return to when a reload or reset confirmation screen is confirmed or cancelled.
     */
    private String previousMainPage;
    private String lastTarget;
    private String currentSearchInput;
    /**
     * Used as the amount when the target amount input is below 1, and shown in the amount input on
     * the Rules page.
     */
    private int lastAmount;
    private String statusText;
    /**
     * Snapshot of the rules rendered into rows by the last applyRuleRows call; edit and delete
     * events index into it.
     */
    private final List<RuleEntry> visibleRules;

    public HyperStacksUI(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime) {
        super(playerRef, lifetime, HyperStacksUIData.CODEC);
        this.currentPage = "General";
        this.previousMainPage = "General";
        this.lastTarget = "";
        this.currentSearchInput = "";
        this.lastAmount = 999;
        this.statusText = "Ready.";
        this.visibleRules = new ArrayList<>();
    }

    public void build(
        @Nonnull Ref<EntityStore> ref,
        @Nonnull UICommandBuilder uiCommandBuilder,
        @Nonnull UIEventBuilder uiEventBuilder,
        @Nonnull Store<EntityStore> store
    ) {
        // The layout must be appended before applyCurrentValues sets properties on its elements.
        uiCommandBuilder.append("Pages/HyperStacksUI.ui");
        this.applyCurrentValues(uiCommandBuilder);

        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavGeneralBtn", EventData.of("Type", "ShowGeneral"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavRulesBtn", EventData.of("Type", "ShowRules"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavCategoriesBtn", EventData.of("Type", "ShowCategories"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavReloadBtn", EventData.of("Type", "RequestReload"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavResetDefaultsBtn", EventData.of("Type", "RequestResetDefaults"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#NavCloseBtn", EventData.of("Type", "Close"), false);

        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ReloadConfirmBtn", EventData.of("Type", "ConfirmReload"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ReloadCancelBtn", EventData.of("Type", "CancelReload"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ResetDefaultsConfirmBtn", EventData.of("Type", "ConfirmResetDefaults"), false);
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ResetDefaultsCancelBtn", EventData.of("Type", "CancelResetDefaults"), false);

        // The "@Amount" entry is paired with the input's Value, so the typed amount is sent with
        // the event and read back as data.amount.
        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#ApplyDefaultBtn",
            new EventData().append("Type", "ApplyDefault").append("@Amount", "#DefaultInput.Value"),
            false
        );

        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#ApplyTargetBtn",
            new EventData()
                .append("Type", "ApplyTarget")
                .append("@ItemOrPattern", "#TargetInput.Value")
                .append("@Amount", "#AmountInput.Value"),
            false
        );

        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#ResetTargetBtn",
            new EventData().append("Type", "ResetTarget").append("@ItemOrPattern", "#TargetInput.Value"),
            false
        );

        // Produces event types "EditRule1".."EditRule24" and "DeleteRule1".."DeleteRule24";
        // parseRow turns the number back into a zero-based index.
        for (int row = 1; row <= MAX_RULE_ROWS; row++) {
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#RuleEditBtn" + row, EventData.of("Type", "EditRule" + row), false);
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#RuleDeleteBtn" + row, EventData.of("Type", "DeleteRule" + row), false);
        }

        for (int row = 1; row <= CATEGORY_KEYS.length; row++) {
            uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#CategoryToggleBtn" + row, EventData.of("Type", "ToggleCategory" + row), false);
        }
    }

    @Override
    public void handleDataEvent(
        @Nonnull Ref<EntityStore> ref,
        @Nonnull Store<EntityStore> store,
        @Nonnull HyperStacksUIData data
    ) {
        // An event without a type is ignored and no update is sent.
        if (data.type == null) return;

        HyperStacksMod mod = HyperStacksMod.getInstance();

        switch (data.type) {
            case "ShowGeneral":
                this.previousMainPage = "General";
                this.currentPage = "General";
                this.statusText = "Ready.";
                break;

            case "ShowRules":
                this.previousMainPage = "Rules";
                this.currentPage = "Rules";
                this.statusText = "Ready.";
                break;

            case "ShowCategories":
                this.previousMainPage = "Categories";
                this.currentPage = "Categories";
                this.statusText = "Ready.";
                break;

            case "ApplyDefault": {
                // An empty or sub-1 input keeps the current default; otherwise it is rounded and
                // clamped, e.g. 12.6 becomes 13 and 20000 becomes 9999.
                int defaultAmount = this.clampAmount(this.resolveAmount(data.amount, mod.getDefaultStackSize()));
                mod.setDefaultStackSize(defaultAmount);
                this.lastAmount = defaultAmount;
                this.statusText = "Global default updated to " + defaultAmount + ".";
                break;
            }

            case "ApplyTarget":
                this.applyTarget(mod, data.itemOrPattern, data.amount);
                break;

            case "ResetTarget":
                this.resetTarget(mod, data.itemOrPattern);
                break;

            case "RequestReload":
                // The return page is only recorded from a main page, so moving from the Reload
                // screen to ResetDefaults still returns to the page the player started on.
                if (!"Reload".equals(this.currentPage) && !"ResetDefaults".equals(this.currentPage)) {
                    this.previousMainPage = this.currentPage;
                }
                this.currentPage = "Reload";
                this.statusText = "Review the configuration reload before continuing.";
                break;

            case "ConfirmReload":
                // The view returns to the earlier page whether or not the reload succeeds; only
                // the status text reports the outcome.
                this.currentPage = this.previousMainPage;
                this.statusText = mod.reloadConfig() ? "Configuration reloaded from disk." : "Configuration reload failed. Check the server log.";
                break;

            case "RequestResetDefaults":
                if (!"ResetDefaults".equals(this.currentPage) && !"Reload".equals(this.currentPage)) {
                    this.previousMainPage = this.currentPage;
                }
                this.currentPage = "ResetDefaults";
                this.statusText = "Review the warning before resetting to defaults.";
                break;

            // After the reset, all editing state is cleared and lastAmount follows the new
            // default, so the Rules inputs no longer point at removed rules.
            case "ConfirmResetDefaults":
                mod.resetToDefaults();
                this.previousMainPage = "General";
                this.currentPage = "General";
                this.lastTarget = "";
                this.lastAmount = mod.getDefaultStackSize();
                this.currentSearchInput = "";
                this.statusText = "Configuration reset to defaults.";
                break;

            case "CancelResetDefaults":
                this.currentPage = this.previousMainPage;
                this.statusText = "Reset cancelled.";
                break;

            case "CancelReload":
                this.currentPage = this.previousMainPage;
                this.statusText = "Reload cancelled.";
                break;

            // Returns instead of breaking, so no update is sent to a page that has just been
            // closed.
            case "Close":
                this.close();
                return;

            // Row-numbered events are routed by prefix; any other unknown type returns without
            // sending an update.
            default:
                if (data.type.startsWith("ToggleCategory")) {
                    this.handleToggleCategory(mod, data.type);
                    break;
                }

                if (data.type.startsWith("EditRule")) {
                    this.handleEditRule(data.type);
                    break;
                }

                if (data.type.startsWith("DeleteRule")) {
                    this.handleDeleteRule(mod, data.type);
                    break;
                }

                return;
        }

        // Every handled event re-sends the full page state rather than only the changed fields.
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        this.applyCurrentValues(uiCommandBuilder);
        this.sendUpdate(uiCommandBuilder, false);
    }

    /**
     * A target that names a known item becomes an item override; anything else is treated as a
     * pattern, and setPatternStackSize reports how many items it matched.
     */
    private void applyTarget(@Nonnull HyperStacksMod mod, String rawTarget, float rawAmount) {
        String target = this.normalizeTarget(rawTarget);
        if (target.isEmpty()) {
            this.statusText = "Enter an item or pattern first.";
            return;
        }

        // The fallback is the last amount used, so leaving the amount input below 1 reapplies the
        // previous value.
        int amount = this.clampAmount(this.resolveAmount(rawAmount, this.lastAmount));
        if (mod.isItemKnown(target)) {
            mod.setItemStackSize(target, amount);
            this.statusText = "Item " + target + " updated to " + amount + ".";
        } else {
            int matches = mod.setPatternStackSize(target, amount);
            // A negative match count marks the pattern as rejected; the editing state is left as
            // it was.
            if (matches < 0) {
                this.statusText = "Invalid pattern: " + target;
                return;
            }
            this.statusText = "Pattern '" + target + "' applied to " + matches + " items.";
        }

        // Remembered so the Rules page refills its inputs with the target just applied.
        this.lastTarget = target;
        this.lastAmount = amount;
        this.currentSearchInput = target;
    }

    /**
     * Resets only accept known item names; pattern rules can only be removed with their row's
     * delete button.
     */
    private void resetTarget(@Nonnull HyperStacksMod mod, String rawTarget) {
        String target = this.normalizeTarget(rawTarget);
        if (target.isEmpty()) {
            this.statusText = "Enter an item to reset.";
            return;
        }

        if (!mod.isItemKnown(target)) {
            this.statusText = "Unknown item: " + target;
            return;
        }

        // resetItemStackSize returns false when the item had no override, which gives a separate
        // status message.
        if (mod.resetItemStackSize(target)) {
            this.statusText = "Override for " + target + " deleted.";
        } else {
            this.statusText = "Item " + target + " had no override.";
        }
        this.lastTarget = target;
        this.currentSearchInput = target;
    }

    private void applyCurrentValues(@Nonnull UICommandBuilder uiCommandBuilder) {
        HyperStacksMod mod = HyperStacksMod.getInstance();

        // Because currentPage holds a single value, exactly one section is visible; the spacer is
        // hidden on the two list pages.
        uiCommandBuilder.set("#GeneralSection.Visible", this.currentPage.equals("General"));
        uiCommandBuilder.set("#RulesSection.Visible", this.currentPage.equals("Rules"));
        uiCommandBuilder.set("#CategoriesSection.Visible", this.currentPage.equals("Categories"));
        uiCommandBuilder.set("#ReloadConfirmSection.Visible", this.currentPage.equals("Reload"));
        uiCommandBuilder.set("#ResetDefaultsSection.Visible", this.currentPage.equals("ResetDefaults"));
        uiCommandBuilder.set("#BottomSpacer.Visible", !this.currentPage.equals("Rules") && !this.currentPage.equals("Categories"));

        // The active page's nav button gets the lighter background; all others get the dark one.
        uiCommandBuilder.set("#NavGeneralBtn.Background", this.currentPage.equals("General") ? "#244157" : "#12202d");
        uiCommandBuilder.set("#NavRulesBtn.Background", this.currentPage.equals("Rules") ? "#244157" : "#12202d");
        uiCommandBuilder.set("#NavCategoriesBtn.Background", this.currentPage.equals("Categories") ? "#244157" : "#12202d");
        uiCommandBuilder.set("#NavReloadBtn.Background", this.currentPage.equals("Reload") ? "#244157" : "#12202d");
        uiCommandBuilder.set("#NavResetDefaultsBtn.Background", this.currentPage.equals("ResetDefaults") ? "#244157" : "#12202d");

        // Only the visible section's fields are filled, so the rule list is rebuilt and
        // visibleRules replaced only while the Rules page is showing.
        if (this.currentPage.equals("General")) {
            uiCommandBuilder.set("#DefaultInput.Value", mod.getDefaultStackSize());
            uiCommandBuilder.set("#DefaultSummary.Text", "Current default: " + mod.getDefaultStackSize());
        } else if (this.currentPage.equals("Rules")) {
            uiCommandBuilder.set("#TargetInput.Value", this.currentSearchInput);
            // Clamped again because lastAmount may come from a stored rule's amount in
            // handleEditRule, which is not range-checked.
            uiCommandBuilder.set("#AmountInput.Value", this.clampAmount(this.lastAmount));
            // Counts every item and pattern override, so this total can exceed the 24 rows
            // actually listed.
            uiCommandBuilder.set("#RulesTotal.Text", "Active rules: " + (mod.getItemOverrideCount() + mod.getPatternOverrideCount()));
            this.applyRuleRows(uiCommandBuilder, mod);
        } else if (this.currentPage.equals("Categories")) {
            this.applyCategoryRows(uiCommandBuilder, mod);
        }

        uiCommandBuilder.set("#StatusText.Text", this.statusText);
    }

    /**
     * visibleRules is replaced on each render so that row N in the next event always matches row N
     * on screen.
     */
    private void applyRuleRows(@Nonnull UICommandBuilder uiCommandBuilder, @Nonnull HyperStacksMod mod) {
        List<RuleEntry> rules = this.collectRules(mod);
        this.visibleRules.clear();
        int max = Math.min(MAX_RULE_ROWS, rules.size());
        for (int i = 0; i < max; i++) {
            this.visibleRules.add(rules.get(i));
        }

        // Rows without a rule are hidden; zero-based index 0 fills the elements with suffix "1".
        for (int row = 0; row < MAX_RULE_ROWS; row++) {
            String suffix = Integer.toString(row + 1);
            RuleEntry entry = row < this.visibleRules.size() ? this.visibleRules.get(row) : null;

            if (entry == null) {
                uiCommandBuilder.set("#RuleRow" + suffix + ".Visible", false);
            } else {
                uiCommandBuilder.set("#RuleRow" + suffix + ".Visible", true);
                uiCommandBuilder.set("#RuleType" + suffix + ".Text", entry.kind);
                uiCommandBuilder.set("#RuleKey" + suffix + ".Text", entry.displayKey);
                uiCommandBuilder.set("#RuleAmount" + suffix + ".Text", Integer.toString(entry.amount));
            }
        }
    }

    /**
     * Loads a rule into the Rules inputs only; nothing is stored until the player presses apply.
     */
    private void handleEditRule(@Nonnull String type) {
        int row = this.parseRow(type, "EditRule");
        // parseRow returns a zero-based index or -1, and getVisibleRule turns any out-of-range
        // index into null.
        RuleEntry entry = this.getVisibleRule(row);
        if (entry == null) {
            this.statusText = "The selected rule is no longer available.";
            return;
        }
        this.lastTarget = entry.displayKey;
        this.lastAmount = entry.amount;
        this.currentSearchInput = entry.displayKey;
        this.statusText = "Rule loaded for editing: " + entry.displayKey;
    }

    private void handleDeleteRule(@Nonnull HyperStacksMod mod, @Nonnull String type) {
        int row = this.parseRow(type, "DeleteRule");
        RuleEntry entry = this.getVisibleRule(row);
        if (entry == null) {
            this.statusText = "The selected rule is no longer available.";
            return;
        }

        boolean deleted;
        // Deletion uses rawKey, the stored form, because the displayed pattern may have had its
        // wrappers stripped.
        if (entry.itemRule) {
            deleted = mod.resetItemStackSize(entry.rawKey);
        } else {
            deleted = mod.resetPatternStackSize(entry.rawKey);
        }

        if (deleted) {
            this.statusText = "Rule deleted: " + entry.displayKey;
            // Only lastTarget is cleared; the search input keeps its text.
            if (this.lastTarget.equals(entry.displayKey)) {
                this.lastTarget = "";
            }
        } else {
            this.statusText = "Could not delete the selected rule.";
        }
    }

    /**
     * The index is zero-based, e.g. "ToggleCategory3" gives 2 and so the "lockWeapons" switch.
     */
    private void handleToggleCategory(@Nonnull HyperStacksMod mod, @Nonnull String type) {
        int row = this.parseRow(type, "ToggleCategory");
        if (row < 0 || row >= CATEGORY_KEYS.length) {
            this.statusText = "Category switch is no longer available.";
            return;
        }

        String key = CATEGORY_KEYS[row];
        // The new value is the inverse of the mod's current value, not the button's checked state
        // sent by the client.
        boolean nextValue = !mod.isCategorySwitchEnabled(key);
        mod.setCategorySwitch(key, nextValue);
        this.statusText = "Category switch '" + key + "' set to " + (nextValue ? "ON" : "OFF") + ".";
    }

    /**
     * Strips the prefix and converts to zero-based, e.g. "DeleteRule12" with prefix "DeleteRule"
     * gives 11; a non-numeric remainder gives -1.
     */
    private int parseRow(@Nonnull String type, @Nonnull String prefix) {
        try {
            return Integer.parseInt(type.substring(prefix.length())) - 1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private RuleEntry getVisibleRule(int index) {
        if (index < 0 || index >= this.visibleRules.size()) {
            return null;
        }
        return this.visibleRules.get(index);
    }

    /**
     * Item rules are added before pattern rules, then all are sorted case-insensitively by display
     * key; the sort is stable, so an item and a pattern with equal keys keep item-first order.
     */
    private List<RuleEntry> collectRules(@Nonnull HyperStacksMod mod) {
        List<RuleEntry> rules = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : mod.getItemOverrides().entrySet()) {
            rules.add(new RuleEntry(true, "ITEM", entry.getKey(), entry.getKey(), entry.getValue()));
        }
        for (Map.Entry<String, Integer> entry : mod.getPatternOverrides().entrySet()) {
            String display = this.toDisplayPattern(entry.getKey());
            rules.add(new RuleEntry(false, "PATTERN", display, entry.getKey(), entry.getValue()));
        }
        rules.sort(Comparator.comparing(rule -> rule.displayKey, String.CASE_INSENSITIVE_ORDER));
        return rules;
    }

    private void applyCategoryRows(@Nonnull UICommandBuilder uiCommandBuilder, @Nonnull HyperStacksMod mod) {
        for (int i = 0; i < CATEGORY_KEYS.length; i++) {
            String suffix = Integer.toString(i + 1);
            boolean enabled = mod.isCategorySwitchEnabled(CATEGORY_KEYS[i]);
            uiCommandBuilder.set("#CategoryToggleBtn" + suffix + ".IsChecked", enabled);
            uiCommandBuilder.set("#CategoryToggleLabel" + suffix + ".Text", enabled ? "ON" : "OFF");
        }
    }

    /**
     * Removes a leading and trailing ".*" for display, e.g. ".*ore.*" becomes "ore"; the length
     * check means ".*.*" (length 4) is shown unchanged, while ".*a.*" becomes "a".
     */
    private String toDisplayPattern(@Nonnull String storedPattern) {
        if (storedPattern.startsWith(".*") && storedPattern.endsWith(".*") && storedPattern.length() > 4) {
            return storedPattern.substring(2, storedPattern.length() - 2);
        }
        return storedPattern;
    }

    /**
     * Values below 1, including 0 and negatives, select the fallback; others are rounded half up,
     * e.g. 2.5 becomes 3.
     */
    private int resolveAmount(float rawValue, int fallback) {
        if (rawValue < 1.0f) return fallback;
        return Math.round(rawValue);
    }

    private int clampAmount(int value) {
        if (value < MIN_STACK) return MIN_STACK;
        if (value > MAX_STACK) return MAX_STACK;
        return value;
    }

    /**
     * A null input is treated as empty, and surrounding whitespace is removed before lookups.
     */
    private String normalizeTarget(String rawTarget) {
        if (rawTarget == null) return "";
        return rawTarget.trim();
    }

    /**
     * One displayed rule row; itemRule chooses which reset method deletes it, kind is the "ITEM"
     * or "PATTERN" label, and displayKey may differ from rawKey only for patterns.
     */
    private static final class RuleEntry {
        private final boolean itemRule;
        private final String kind;
        private final String displayKey;
        private final String rawKey;
        private final int amount;

        private RuleEntry(boolean itemRule, @Nonnull String kind, @Nonnull String displayKey, @Nonnull String rawKey, int amount) {
            this.itemRule = itemRule;
            this.kind = kind;
            this.displayKey = displayKey;
            this.rawKey = rawKey;
            this.amount = amount;
        }
    }
}
