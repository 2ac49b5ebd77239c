/*
 * Opens the HUD editor from the menu and, in one scripted run, switches Clock on, drags and scales
 * FPS, nudges CPS and Keystrokes with the arrow keys, resets Keystrokes, hides Coordinates and
 * then presses Done. Numbered frames are read back with ModMenuTest.frame, and the saved modules
 * are read from config.json after the run. Most tests check both the drawn text positions and the
 * saved values from that one run.
 */
package dev.aurora.gui.screen;

import static dev.aurora.gui.screen.ModMenuTest.OPEN;
import static dev.aurora.gui.screen.ModMenuTest.concat;
import static dev.aurora.gui.screen.ModMenuTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The HUD editor from the menu's Edit HUD button; the HUD in the vanilla font shows where elements are. */
class HudEditorTest {
    @TempDir
    static Path dir;
    static String out;
    static JsonObject modules;

    @BeforeAll
    static void run() throws Exception {
        // The starting config turns animations off and uses the vanilla HUD font, so drawn
        // positions match the element positions directly.
        out = Host.run(dir, "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\",\"hud_font\":\"minecraft\"}}}}",
                concat(OPEN, "click 80 319", "wait 400", "frame", // 1: editor, elements list open
                        "click 60 210", "click 159 153", "frame", // 2: Clock switched on in the list, list closed
                        "drag 15 12 327.7 112", "frame", // 3: FPS dragged by 312.7 px
                        "scroll 330 110 1", "click 15 30", "key 79", "key 79", "key 79", // FPS scaled; CPS 3 right
                        "click 600 300", "key 81", "key 81", "frame", // 4: Keystrokes 2 down
                        "key 21", "click 15 50", "frame", "key 76", "frame", // 5: Keystrokes reset; 6: Coordinates hidden
                        "click 401 335")); // Done
        modules = JsonParser.parseString(Files.readString(dir.resolve("config/aurora/config.json"))).getAsJsonObject()
                .getAsJsonObject("modules");
    }

    @Test
    void dragSnapsToTheCentreLine() {
        assertTrue(frame(out, 3).contains("text \"FPS\" @321,"), frame(out, 3)); // centred on x 320; free: @323.7
    }

    @Test
    void wheelScalesAndArrowsNudge() {
        assertEquals(1.05, modules.getAsJsonObject("fps").getAsJsonObject("hud").get("scale").getAsDouble(), 1e-4);
        // Three arrow presses move CPS from x 11 to 14, one pixel per press.
        assertTrue(frame(out, 2).contains("text \"CPS\" @11,") && frame(out, 4).contains("text \"CPS\" @14,"), out);
    }

    @Test
    void resetPutsTheElementBack() {
        // After two presses Keystrokes is 2 pixels lower than the 278.9 it returns to after the
        // reset.
        assertTrue(frame(out, 4).contains("text \"W\" @598,280.9"), frame(out, 4));
        assertTrue(frame(out, 5).contains("text \"W\" @598,278.9"), frame(out, 5));
    }

    @Test
    void deleteHidesTheElementAndTheListShowsIt() {
        assertFalse(modules.getAsJsonObject("coordinates").get("enabled").getAsBoolean());
        assertFalse(frame(out, 6).contains("text \"X\""));
        // The first frame has no clock text, which shows Clock starts switched off before the list
        // turns it on.
        assertFalse(frame(out, 1).contains("text \"21:"));
        assertTrue(modules.getAsJsonObject("clock").get("enabled").getAsBoolean());
    }

    @Test
    void positionsAreSavedWhenDone() {
        assertTrue(out.contains("screen: ModMenuScreen\n"), out);
        // After the drag to the right of the centre line, the saved x of FPS is above 0.5.
        assertTrue(modules.getAsJsonObject("fps").getAsJsonObject("hud").get("x").getAsDouble() > 0.5);
    }

    @Test
    void backFromTheEditorTheMenuStillClosesToThePauseScreen(@TempDir Path pause) throws Exception {
        // Uses its own directory and enters from the pause screen, then keeps only the "screen: "
        // names joined by spaces, so the ending shows the screen order after Done and then Esc.
        String screens = Host.run(pause, null, "world", "screen pause", "frame", "click 60 146", "tick",
                        "window 1280 720 2", "wait 300", "frame", "click 80 319", "wait 400", "frame", // the editor
                        "click 401 335", "wait 300", "tick", "key 41", "wait 250", "tick") // Done, then Esc in the menu
                .lines().filter(l -> l.startsWith("screen: ")).reduce("", (a, l) -> a + l.substring(8) + " ");
        assertTrue(screens.endsWith("HudEditorScreen ModMenuScreen PauseScreen "), screens);
    }
}
