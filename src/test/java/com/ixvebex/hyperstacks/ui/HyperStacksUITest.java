/*
 * Drives the mod's settings page from a StandInServer holding three items. Each test opens the
 * page by running /hyperstacks, then types into and clicks element ids through console lines and
 * reads element properties back, as strings, from the player's page manager. The cases check which
 * section shows, the status text, the rule rows and category checkboxes, the confirm steps for
 * reload and reset, and the max stacks that result.
 */
package com.ixvebex.hyperstacks.ui;

import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.plugin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HyperStacksUITest {
    @TempDir
    Path dir;
    StandInServer server;
    PageManager page;

    @BeforeEach
    void openPage() throws Exception {
        server = StandInServer.start(dir, "Ore_Iron", "Rock_Ore", "Weapon_Sword_Iron");
        server.run("/hyperstacks");
        page = server.getPlayer().getPageManager();
    }

    private int stack(String id) {
        return server.getItem(id).getMaxStack();
    }

    /**
     * Sends a console line that the StandInServer turns into input on the open page. The text may
     * be empty, as when a field is cleared.
     */
    private void type(String id, String text) {
        server.run("type " + id + " " + text);
    }

    private void click(String id) {
        server.run("click " + id);
    }

    @Test
    void opensOnGeneralWithTheCurrentDefault() {
        assertEquals("true", page.get("#GeneralSection.Visible"));
        assertEquals("false", page.get("#RulesSection.Visible"));
        assertEquals("999", page.get("#DefaultInput.Value"));
        assertEquals("Current default: 999", page.get("#DefaultSummary.Text"));
    }

    @Test
    void applyDefaultRoundsAndHoldsTheAmountAndKeepsItWhenEmpty() {
        // 12.6 is rounded to 13, and 20000 is held at 9999. An empty field leaves the default
        // where it was instead of changing it.
        type("#DefaultInput", "12.6");
        click("#ApplyDefaultBtn");
        assertEquals("Global default updated to 13.", page.get("#StatusText.Text"));
        assertEquals(13, stack("Ore_Iron"));
        type("#DefaultInput", "20000");
        click("#ApplyDefaultBtn");
        assertEquals(9999, stack("Ore_Iron"));
        type("#DefaultInput", "");
        click("#ApplyDefaultBtn");
        assertEquals("Current default: 9999", page.get("#DefaultSummary.Text"));
    }

    @Test
    void rulesApplyItemsAndPatternsAndAnswerBadTargets() {
        click("#NavRulesBtn");
        type("#TargetInput", "Ore_Iron");
        type("#AmountInput", "64");
        click("#ApplyTargetBtn");
        assertEquals("Item Ore_Iron updated to 64.", page.get("#StatusText.Text"));
        // The amount was typed once, and this Rock apply reuses the 64 still in the field.
        type("#TargetInput", "Rock");
        click("#ApplyTargetBtn");
        assertEquals("Pattern 'Rock' applied to 1 items.", page.get("#StatusText.Text"));
        assertEquals(64, stack("Rock_Ore"));

        // An empty target and an invalid regex are each answered in the status line.
        type("#TargetInput", "");
        click("#ApplyTargetBtn");
        assertEquals("Enter an item or pattern first.", page.get("#StatusText.Text"));
        type("#TargetInput", "(");
        click("#ApplyTargetBtn");
        assertEquals("Invalid pattern: (", page.get("#StatusText.Text"));
    }

    @Test
    void ruleRowsListEditAndDeleteAndResetRemovesAnOverride() {
        server.run("/hyperstacks set Ore 32");
        server.run("/hyperstacks set Ore_Iron 64");
        click("#NavRulesBtn");
        // The pattern row comes before the item row, and the pattern key is shown as typed, Ore,
        // not in its stored .*Ore.* form.
        assertEquals(List.of("PATTERN", "Ore", "32"), List.of(page.get("#RuleType1.Text"), page.get("#RuleKey1.Text"), page.get("#RuleAmount1.Text")));
        assertEquals(List.of("ITEM", "Ore_Iron", "64"), List.of(page.get("#RuleType2.Text"), page.get("#RuleKey2.Text"), page.get("#RuleAmount2.Text")));
        // With two rules only two rows show, and the third row is hidden.
        assertEquals("false", page.get("#RuleRow3.Visible"));

        // Edit copies the row's key and amount into the inputs. Delete then removes the pattern,
        // so Rock_Ore falls back to 999 and the item rule moves up to row 1.
        click("#RuleEditBtn1");
        assertEquals("Ore", page.get("#TargetInput.Value"));
        assertEquals("32", page.get("#AmountInput.Value"));
        click("#RuleDeleteBtn1");
        assertEquals("Rule deleted: Ore", page.get("#StatusText.Text"));
        assertEquals(999, stack("Rock_Ore"));
        assertEquals("Ore_Iron", page.get("#RuleKey1.Text"));

        // Reset on an exact id removes its override, leaving Ore_Iron at the default and no rule
        // rows showing.
        type("#TargetInput", "Ore_Iron");
        click("#ResetTargetBtn");
        assertEquals("Override for Ore_Iron deleted.", page.get("#StatusText.Text"));
        assertEquals(999, stack("Ore_Iron"));
        assertEquals("false", page.get("#RuleRow1.Visible"));
    }

    @Test
    void categoryCheckBoxesFlipTheirSwitches() {
        click("#NavCategoriesBtn");
        // Checkbox 3 is the lock that holds Weapon_Sword_Iron at 1. Unchecked, it shows OFF and
        // the sword takes the 999 default; checked again, the sword is back to 1.
        assertEquals("true", page.get("#CategoryToggleBtn3.IsChecked"));
        click("#CategoryToggleBtn3");
        assertEquals("false", page.get("#CategoryToggleBtn3.IsChecked"));
        assertEquals("OFF", page.get("#CategoryToggleLabel3.Text"));
        assertEquals(999, stack("Weapon_Sword_Iron"));
        click("#CategoryToggleBtn3");
        assertEquals(1, stack("Weapon_Sword_Iron"));
    }

    @Test
    void reloadAndResetAskFirstAndReturnWhereTheyCameFrom() throws Exception {
        // Reload and reset defaults each open a confirm section first. Cancel returns to the
        // section they were opened from, a confirmed reload stays there, and a confirmed reset
        // goes to General.
        server.run("/hyperstacks set Ore_Iron 64");
        click("#NavRulesBtn");
        click("#NavReloadBtn");
        assertEquals("true", page.get("#ReloadConfirmSection.Visible"));
        click("#ReloadCancelBtn");
        assertEquals("true", page.get("#RulesSection.Visible"));
        Path config = dir.resolve("mods/Ixvebex_HyperStacks/HyperStacks.json");
        // The file is edited between the cancelled and the confirmed reload, so the 8 shows the
        // reload really read the disk.
        Files.writeString(config, Files.readString(config).replace("\"Ore_Iron\": 64", "\"Ore_Iron\": 8"));
        click("#NavReloadBtn");
        click("#ReloadConfirmBtn");
        assertEquals("Configuration reloaded from disk.", page.get("#StatusText.Text"));
        assertEquals("true", page.get("#RulesSection.Visible"));
        assertEquals(8, stack("Ore_Iron"));

        click("#NavCategoriesBtn");
        click("#NavResetDefaultsBtn");
        assertEquals("true", page.get("#ResetDefaultsSection.Visible"));
        click("#ResetDefaultsCancelBtn");
        assertEquals("true", page.get("#CategoriesSection.Visible"));
        // A cancelled reset leaves the stack sizes unchanged.
        assertEquals(8, stack("Ore_Iron"));
        click("#NavResetDefaultsBtn");
        click("#ResetDefaultsConfirmBtn");
        assertEquals("true", page.get("#GeneralSection.Visible"));
        assertEquals(999, stack("Ore_Iron"));
    }

    @Test
    void closeClosesThePage() {
        // After closing, clicks are answered with a message that no page is open.
        assertEquals(List.of("Page closed."), server.run("click #NavCloseBtn"));
        assertEquals(List.of("No page is open."), server.run("click #NavGeneralBtn"));
    }
}
