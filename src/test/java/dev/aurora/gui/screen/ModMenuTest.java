package dev.aurora.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The mod menu driven from the start: window 1280x720 at GUI scale 2 (640x360), animations off. */
class ModMenuTest {
    /** Menu geometry at 640x360: sidebar rows at x 60, cards 145 wide from x 154, settings rows from y 70. */
    static final String OFF = "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\"}}}}";
    /**
     * Opens the menu in a world: GUI scale 2, the menu key, then 300 ms before its first frame,
     * frame 0.
     */
    static final String[] OPEN = {"window 1280 720 2", "world", "key 229", "tick", "wait 300", "frame"};

    @TempDir
    static Path dir;
    static String first, second;
    static JsonObject afterFirst, afterSecond;

    @BeforeAll
    static void run() throws Exception {
        // Frames in order: 0 All, 1 Visual, 2 search, 3 scrolled down, 4 scrolled back, then the
        // settings pages. Every later assertion depends on these click positions at 640x360.
        first = Host.run(dir, OFF, concat(OPEN,
                "click 60 140", "frame", // Visual: every card at once with animations off
                "click 60 88", "type zoom", "wait 300", "frame", // All, searched
                "key 41", "wait 300", "scroll 380 200 -3", "frame", "scroll 380 200 3", "frame",
                "click 277 84", // FPS card switch
                "click 330 120", "frame", "click 300 215", "click 300 265", "key 10", // CPS: show_right, toggle key G
                "click 60 286", "frame", "click 536 105", "frame", "click 536 146", // client page: theme dropdown -> ocean
                "click 565 225", "click 538 255", "click 400 315", "frame", // font minecraft, opacity 80 %, open text colour
                "scroll 380 200 -3", "frame", "click 370 303", // colour preset F87171
                "key 41", "key 41", "wait 5", "tick", // Esc: page, then menu
                "key 229", "tick", "wait 5", "key 229", "wait 5", "tick", "frame"));
        // Read between the runs, since the second run uses the same directory and saves
        // config.json again.
        afterFirst = config();
        // A null config makes the second start load what the first run saved. It opens CPS again
        // and resets it at 559,41.
        second = Host.run(dir, null, concat(OPEN, "click 330 120", "frame", "click 559 41", "key 41", "key 41", "wait 5", "tick"));
        afterSecond = config();
    }

    static JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/aurora/config.json"))).getAsJsonObject()
                .getAsJsonObject("modules");
    }

    /**
     * Returns a new array of a followed by b, and neither input changes.
     */
    static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** The lines of the n-th frame a run printed. */
    static String frame(String out, int n) {
        // Piece 0 is everything printed before the first "frame: " marker. Piece n holds the stats
        // line of frame n - 1, then the draws of frame n. An n past the last frame throws.
        return List.of(out.split("frame: ")).get(n);
    }

    static JsonObject settings(JsonObject modules, String id) {
        return modules.getAsJsonObject(id).getAsJsonObject("settings");
    }

    @Test
    void menuKeyOpensAndEscAndMenuKeyClose() {
        assertTrue(first.contains("screen: ModMenuScreen"), first);
        // Counts occurrences: one split more than the number of markers.
        assertEquals(3, first.split("screen: none").length - 1, first); // world, then Esc, then the menu key
    }

    @Test
    void categoriesSearchAndScrollChooseTheCards() {
        String all = frame(first, 0), visual = frame(first, 1), search = frame(first, 2), scrolled = frame(first, 3);
        assertTrue(all.contains("amethyst_shard") && !all.contains("crossbow"), all); // FPS, no crosshair
        assertTrue(visual.contains("crossbow") && visual.contains("golden_helmet") && !visual.contains("amethyst_shard"), visual);
        // Exactly one item line: the search leaves a single card.
        assertEquals(1, search.split("\nitem ").length - 1, search);
        assertTrue(search.contains("item minecraft:spyglass"), search);
        assertTrue(scrolled.contains("iron_sword") && !scrolled.contains("amethyst_shard"), scrolled);
    }

    @Test
    void cardSwitchTogglesTheModule() {
        assertFalse(afterFirst.getAsJsonObject("fps").get("enabled").getAsBoolean());
        assertTrue(afterFirst.getAsJsonObject("cps").get("enabled").getAsBoolean());
    }

    @Test
    void settingsPageChangesSwitchesKeysModesSlidersAndColours() {
        assertFalse(settings(afterFirst, "cps").get("show_right").getAsBoolean());
        // The key pressed while binding is stored as its code.
        assertEquals(10, afterFirst.getAsJsonObject("cps").get("keybind").getAsInt());
        JsonObject client = settings(afterFirst, "client");
        assertEquals("ocean", client.get("theme").getAsString());
        assertEquals("minecraft", client.get("hud_font").getAsString());
        assertEquals(80, client.get("hud_opacity").getAsInt());
        assertEquals("#FFF87171", client.getAsJsonObject("hud_text").get("argb").getAsString());
    }

    @Test
    void appearanceTakesEffectOnTheHudAndSurvivesARestart() {
        // Both places are checked: everything after the menu last closed, and the first frame of
        // the restart.
        for (String out : new String[] {first.substring(first.lastIndexOf("screen: none")), frame(second, 0)}) { // after the menu closed; at the next start
            assertTrue(Pattern.compile("text \"CPS\" @\\S+ #FF38BDF8").matcher(out).find(), out); // ocean accent labels
            assertTrue(out.contains("#FFF87171"), out); // the picked text colour
            assertFalse(out.contains("text \"FPS\""), out); // FPS switched off
        }
    }

    @Test
    void resetPutsTheModuleBackToDefaults() {
        assertTrue(settings(afterSecond, "cps").get("show_right").getAsBoolean());
        // Reset brings show_right back to true and the keybind back to -1.
        assertEquals(-1, afterSecond.getAsJsonObject("cps").get("keybind").getAsInt());
    }
}
