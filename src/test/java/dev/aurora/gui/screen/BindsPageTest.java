/*
 * Runs one scripted session on the menu's Binds page that adds, edits and removes command binds,
 * rebinds a module and two key mappings, shows a conflict, and resets the rows a search finds. It
 * then reads config.json and options.txt and restarts in the same directory. The tests only check
 * these stored results, so each assertion relies on the single script order.
 */
package dev.aurora.gui.screen;

import static dev.aurora.gui.screen.ModMenuTest.OFF;
import static dev.aurora.gui.screen.ModMenuTest.OPEN;
import static dev.aurora.gui.screen.ModMenuTest.concat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The Binds page: rows from y 86 (controls 121/151/181, commands 231, HUD rows from 311), pills on the right. */
class BindsPageTest {
    @TempDir
    static Path dir;
    /**
     * Output of the scripted run, the saved options.txt, and the output of the restart.
     */
    static String out, options, restarted;
    static JsonObject modules;

    @BeforeAll
    static void run() throws Exception {
        // The final key presses close and reopen the menu with its new key, which produces the
        // screen sequence checked below.
        out = Host.run(dir, OFF, concat(OPEN, "click 60 260", "wait 300", "frame",
                "click 575 231", "type /home", "key 40", "frame", "click 538 231", "key 35", // add, edit, key 6
                "click 575 261", "type /spawn", "key 40", "frame", "click 584 261", "frame", // add another, remove it
                "click 300 311", "key 6", // FPS on C, which Zoom has
                "click 300 181", "key 9", "click 300 121", "key 12", // Freelook on F, the menu on I
                "click 516 311 2", "frame", // pointer on FPS's conflict mark
                "type freelook", "wait 300", "frame", "click 410 41", // reset all the rows found
                "key 12", "wait 5", "tick", "key 12", "tick"));
        modules = JsonParser.parseString(Files.readString(dir.resolve("config/aurora/config.json"))).getAsJsonObject()
                .getAsJsonObject("modules");
        options = Files.readString(dir.resolve("options.txt"));
        // No config is passed this time, so the menu key can only come from what the first run
        // saved.
        restarted = Host.run(dir, null, "world", "key 12", "tick");
    }

    @Test
    void moduleKeyIsRebound() {
        // FPS keeps its new key even though Zoom already has it.
        assertEquals(6, modules.getAsJsonObject("fps").get("keybind").getAsInt());
    }

    @Test
    void keyMappingIsReboundAndOpensAndClosesTheMenu() {
        assertTrue(options.contains("key_key.aurora.menu:key.keyboard.i"), options);
        // The menu closes and then reopens, showing the new key works in both directions.
        assertTrue(out.contains("screen: none\nscreen: ModMenuScreen"), out);
        assertTrue(restarted.contains("screen: ModMenuScreen"), restarted); // still on I after a restart
    }

    @Test
    void conflictIsShown() {
        assertTrue(out.contains("text \"Also bound to: Zoom\""), out);
    }

    @Test
    void resetAllResetsTheRowsShown() {
        // The search-filtered reset restored Freelook's key, while the menu key, which was not
        // among the rows found, stays on I.
        assertTrue(options.contains("key_key.aurora.freelook:key.keyboard.left.alt"), options);
        assertTrue(options.contains("key_key.aurora.menu:key.keyboard.i"), options);
    }

    @Test
    void commandBindsAreAddedEditedAndRemoved() {
        JsonArray binds = modules.getAsJsonObject("command_binds").getAsJsonArray("binds");
        // Only /home is left because the second bind was removed; its key comes from the edit
        // step.
        assertEquals(1, binds.size(), binds.toString());
        assertEquals("/home", binds.get(0).getAsJsonObject().get("command").getAsString());
        assertEquals("key.keyboard.6", binds.get(0).getAsJsonObject().get("key").getAsString());
    }
}
