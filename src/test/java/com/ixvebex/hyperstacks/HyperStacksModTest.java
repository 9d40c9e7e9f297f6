/*
 * Starts a StandInServer in a fresh temporary folder with a fixed list of item ids, then drives
 * the mod through typed /hyperstacks lines and hand-written config files. It checks the reply
 * lines, each item's resulting max stack and the saved JSON. The cases cover the global default,
 * category locks and the items that escape them, exact-id overrides, regex patterns, reload, reset
 * and a restart from the saved file.
 */
package com.ixvebex.hyperstacks;

import com.hypixel.hytale.server.core.plugin.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HyperStacksModTest {
    /**
     * An id may carry =n. The zero-default test expects Weapon_Sword_Iron to keep 5 and the bare
     * Ore_Iron to keep 1, so these are the sizes the items start with before the mod changes
     * anything.
     */
    static final String[] ITEMS = {
        "Ore_Iron", "Rock_Ore", "Weapon_Sword_Iron=5", "Weapon_Arrow_Crude", "Weapon_Bomb", "Weapon_Spellbook_Fire",
        "Weapon_Mimic_Coin", "Bench_Workbench", "Armor_Iron_Chest", "Tool_Pickaxe_Iron", "Tool_Growth_Potion",
        "Tool_Trap_Bait", "Tool_Fishing_Trap", "Tool_Repair_Kit"
    };

    /**
     * JUnit gives each test its own empty folder, so a config saved by one test never reaches
     * another.
     */
    @TempDir
    Path dir;
    StandInServer server;

    private int stack(String id) {
        return server.getItem(id).getMaxStack();
    }

    private Path configFile() {
        return dir.resolve("mods/Ixvebex_HyperStacks/HyperStacks.json");
    }

    /**
     * The file is written before the server starts, so the mod reads these values at startup
     * instead of starting from its built-in ones.
     */
    private void startWithConfig(String json) throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), json);
        server = StandInServer.start(dir, ITEMS);
    }

    @Test
    void startAppliesTheDefaultAndLocksCategoriesButNotTheirExceptions() throws Exception {
        // Standard output is swapped only around start and restored in finally, so a failing start
        // cannot leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            server = StandInServer.start(dir, ITEMS);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("HyperStacksMod initialized!"));
        for (String id : List.of("Ore_Iron", "Weapon_Arrow_Crude", "Weapon_Bomb", "Weapon_Spellbook_Fire", "Weapon_Mimic_Coin",
                "Tool_Growth_Potion", "Tool_Trap_Bait", "Tool_Fishing_Trap", "Tool_Repair_Kit")) {
            assertEquals(999, stack(id), id);
        }
        // Swords, benches, armour and pickaxes stay at 1 under the default category locks. The
        // weapon and tool ids checked above get 999 because they are exceptions to those
        // categories.
        for (String id : List.of("Weapon_Sword_Iron", "Bench_Workbench", "Armor_Iron_Chest", "Tool_Pickaxe_Iron")) {
            assertEquals(1, stack(id), id);
        }
    }

    @Test
    void setOverridesAnItemOrStoresAPatternAndRefusesBadInput() throws Exception {
        server = StandInServer.start(dir, ITEMS);
        // Ore_Iron is a known id, so it becomes an exact override. Rock is not, so it is saved as
        // the pattern .*Rock.* and counted against the one id containing it, Rock_Ore.
        assertEquals(List.of("[#00ff00] Set stack size for Ore_Iron to 64"), server.run("/hyperstacks set Ore_Iron 64"));
        assertEquals(List.of("[#00ff00] Applied pattern 'Rock' to 1 items."), server.run("/hyperstacks set Rock 32"));
        assertEquals(64, stack("Ore_Iron"));
        assertEquals(32, stack("Rock_Ore"));
        // Ore matches both Ore_Iron and Rock_Ore, yet only one is counted: Ore_Iron keeps its
        // exact 64, as checked below, while Rock_Ore drops to 16.
        assertEquals(List.of("[#00ff00] Applied pattern 'Ore' to 1 items."), server.run("/hyperstacks set Ore 16"));

        // ( is not a valid regex, so it is refused and, as the saved-file check shows, never
        // written.
        assertEquals(List.of("[#ff0000] Invalid pattern: ("), server.run("/hyperstacks set ( 5"));
        assertEquals(List.of("[#ff0000] Amount must be greater than 0"), server.run("/hyperstacks set Ore_Iron 0"));
        // abc fails integer parsing in the command dispatcher, so the reply is a usage line and
        // not a message from the mod.
        assertTrue(server.run("/hyperstacks set Ore_Iron abc").get(0).contains("Usage: /hyperstacks set <item> <amount>"));
        assertEquals(64, stack("Ore_Iron"));
        String saved = Files.readString(configFile());
        assertTrue(saved.contains("\".*Rock.*\": 32") && !saved.contains("\".*(.*\""), saved);
    }

    @Test
    void reloadAppliesTheEditedFileAndReportsABrokenOne() throws Exception {
        server = StandInServer.start(dir, ITEMS);
        server.run("/hyperstacks set Ore_Iron 64");
        // Only the default changes on disk. Rock_Ore has no override or pattern here, so after
        // reload it takes the new 50.
        Files.writeString(configFile(), Files.readString(configFile()).replace("\"DefaultMaxStack\": 999", "\"DefaultMaxStack\": 50"));
        assertEquals("[#00ff00] HyperStacks configuration reloaded!", last(server.run("/hyperstacks reload")));
        assertEquals(50, stack("Rock_Ore"));

        // A truncated file makes reload fail, and the values from the last good load stay applied.
        Files.writeString(configFile(), "{ \"ItemIds\": ");
        assertEquals("[#ff0000] Failed to reload HyperStacks configuration. Check the server log.", last(server.run("/hyperstacks reload")));
        assertEquals(50, stack("Rock_Ore"));
    }

    @Test
    void resetListsItsCommandsRemovesOverridesAndRestoresDefaults() throws Exception {
        server = StandInServer.start(dir, ITEMS);
        assertEquals(List.of("Available reset commands:", "/hyperstacks reset defaults", "/hyperstacks reset item <item_id>"),
                server.run("/hyperstacks reset"));
        server.run("/hyperstacks set Ore 32");
        server.run("/hyperstacks set Ore_Iron 64");
        // Removing the exact override lets the Ore pattern set above apply again, so Ore_Iron
        // drops to 32 and not to the default.
        assertEquals("[#00ff00] Reset stack size for Ore_Iron to default.", last(server.run("/hyperstacks reset item Ore_Iron")));
        assertEquals(32, stack("Ore_Iron"));
        assertEquals(List.of("[#ffff00] Item Ore_Iron was not overridden."), server.run("/hyperstacks reset item Ore_Iron"));
        assertEquals(List.of("[#ff0000] Unknown item: Nope"), server.run("/hyperstacks reset item Nope"));

        // Reset defaults clears patterns as well as overrides, so Ore_Iron returns to 999 and the
        // saved file holds an empty Patterns object.
        assertEquals("[#00ff00] HyperStacks configuration reset to defaults!", last(server.run("/hyperstacks reset defaults")));
        assertEquals(999, stack("Ore_Iron"));
        assertTrue(Files.readString(configFile()).contains("\"Patterns\": {}"));
    }

    @Test
    void changesAreSavedAndThereAfterARestart() throws Exception {
        server = StandInServer.start(dir, ITEMS);
        server.run("/hyperstacks set Ore_Iron 64");
        server.run("/hyperstacks set Rock 32");
        String saved = Files.readString(configFile());
        // All four top-level keys are written even though only an item and a pattern were set, and
        // a second start on the same folder reads them back.
        for (String key : List.of("ItemIds", "Patterns", "DefaultMaxStack", "CategorySwitches")) {
            assertTrue(saved.contains("\"" + key + "\""), key);
        }

        server = StandInServer.start(dir, ITEMS);
        assertEquals(64, stack("Ore_Iron"));
        assertEquals(32, stack("Rock_Ore"));
    }

    @Test
    void matchingItemIdsAreCaseFoldedSortedAndCut() throws Exception {
        server = StandInServer.start(dir, ITEMS);
        // Matching ignores case and works on substrings, so ORE finds Rock_Ore too, and results
        // come back sorted. With a limit of 2, weapon_ keeps only the first two of its five
        // matches.
        assertEquals(List.of("Ore_Iron", "Rock_Ore"), HyperStacksMod.getInstance().getMatchingItemIds("ORE", 5));
        assertEquals(List.of("Weapon_Arrow_Crude", "Weapon_Bomb"), HyperStacksMod.getInstance().getMatchingItemIds("weapon_", 2));
    }

    @Test
    void exactIdsBeatPatternsPatternsLiftLocksAndMissingSwitchesFallBack() throws Exception {
        // Ore_Iron matches both its exact 7 and the .*Ore.* pattern, and it gets 7. The
        // Weapon_Sword pattern lifts the sword lock to 3. lockArmor set to 0 frees armour to take
        // 999. No bench switch is given, so benches stay locked at 1.
        startWithConfig("{\"ItemIds\": {\"Ore_Iron\": 7}, \"Patterns\": {\".*Ore.*\": 32, \"Weapon_Sword.*\": 3},"
                + " \"DefaultMaxStack\": 999, \"CategorySwitches\": {\"lockArmor\": 0}}");
        assertEquals(7, stack("Ore_Iron"));
        assertEquals(32, stack("Rock_Ore"));
        assertEquals(3, stack("Weapon_Sword_Iron"));
        assertEquals(999, stack("Armor_Iron_Chest"));
        assertEquals(1, stack("Bench_Workbench"));
    }

    @Test
    void aDefaultOfZeroSkipsTheBlanketPass() throws Exception {
        // A default of 0 is not applied, so with no rules every item keeps its starting size.
        startWithConfig("{\"ItemIds\": {}, \"Patterns\": {}, \"DefaultMaxStack\": 0, \"CategorySwitches\": {}}");
        assertEquals(5, stack("Weapon_Sword_Iron"));
        assertEquals(1, stack("Ore_Iron"));
    }

    /**
     * Some replies run over several lines, and the checks that use this look only at the final
     * one.
     */
    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
