/*
 * Runs one host session from the start with a toggle-sprint keybind and two command binds, and
 * walks through sprinting, bound sends, a shift drag in the inventory, a screenshot and the
 * screenshots settings page. The tests read the printed output and the saved config.json.
 */
package dev.aurora.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Keybinds, command binds, toggle sprint, mouse tweaks and screenshots, from the start in one host run. */
class UtilityJobsTest {

    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void run() throws Exception {
        // The key bind and the mouse bind match the script's `key` and `click` commands; the
        // second press of the same key comes while the chat screen is open.
        out = Host.run(dir, "{\"modules\":{\"client\":{\"settings\":{\"hud_font\":\"minecraft\"}},"
                        + "\"toggle_sprint\":{\"keybind\":10},\"command_binds\":{\"binds\":["
                        + "{\"key\":\"key.keyboard.h\",\"command\":\"/spawn\"},{\"key\":\"key.mouse.4\",\"command\":\"hello there\"}]}}}",
                "world", "tick", "key 10", "tick 2", "key 224", "tick", "frame",
                "key 11", "click 0 0 4", "screen chat", "key 11", "screen none",
                "item 9 cobblestone 10", "item 10 arrow 5", "item 11 glass 7", "screen inventory",
                "drag 141 129 177 129 1 1", "# after drag", "frame", "screen none",
                "frame", "screenshot", "wait 300", "tick", "screen chat", "frame", "screen none",
                "key 229", "tick", "wait 600", "type screenshots", "wait 300", "frame", "click 200 110", "wait 700", "frame",
                "click 357 159");
    }

    @Test
    void moduleKeybindTogglesTheModuleAndSavesIt() throws Exception {
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("config/aurora/config.json"))).getAsJsonObject();
        // Reads the config file written during the run, so the keybind toggle has to have been
        // saved, not only applied.
        assertTrue(saved.getAsJsonObject("modules").getAsJsonObject("toggle_sprint").get("enabled").getAsBoolean(), out);
    }

    @Test
    void toggleSprintForcesTheToggleAndShowsItsStatus() {
        assertTrue(out.contains("text \"Sprinting (Toggled)\""), out);
    }

    @Test
    void commandBindsSendFromKeyAndMouseButtonButNotInAScreen() {
        // Exactly one send: the second press of the bound key happens inside the chat screen and
        // must not send.
        assertEquals(1, out.split("sent /spawn\n", -1).length - 1, out);
        assertTrue(out.contains("sent hello there\n"), out);
    }

    @Test
    void shiftDragMovesEverySlotPassedOverToTheHotbar() {
        // The chunk runs from the inventory screen to the next "screen: none", which covers the
        // frame drawn after the drag.
        String frame = out.substring(out.indexOf("screen: InventoryScreen"), out.indexOf("screen: none", out.indexOf("screen: InventoryScreen")));
        // The hotbar slots sit 18 px apart (133, 151, 169), one for each stack the drag passed
        // over.
        assertTrue(frame.contains("item minecraft:cobblestone x10 @133,179") && frame.contains("item minecraft:arrow x5 @151,179")
                && frame.contains("item minecraft:glass x7 @169,179"), frame);
    }

    @Test
    void savedScreenshotMessageGetsTheFolderLink() {
        // The last chat screen is the one opened after the screenshot, so the saved-screenshot
        // message is inside this range.
        String chat = out.substring(out.lastIndexOf("screen: ChatScreen"), out.lastIndexOf("screen: none"));
        assertTrue(chat.contains("Saved screenshot as") && chat.contains("[Open Folder]"), chat);
    }

    @Test
    void screenshotsSettingsPageOpensTheFolder() {
        // The trailing newline makes the path match in full, not as the prefix of a longer path.
        assertTrue(out.contains("opened " + dir.resolve("screenshots").toAbsolutePath() + "\n"), out);
    }
}
