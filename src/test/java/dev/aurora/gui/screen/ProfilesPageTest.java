package dev.aurora.gui.screen;

import static dev.aurora.gui.screen.ModMenuTest.OPEN;
import static dev.aurora.gui.screen.ModMenuTest.concat;
import static dev.aurora.gui.screen.ModMenuTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The Profiles page: the first saved profile's row is centred at y 126 (load 502, copy 541, overwrite 563,
 * delete 585, server field 420), PvP's Load at 550,176; header Save/Paste/Undo at 498/551/593 while Undo shows.
 * The HUD (vanilla font) shows Coordinates as "X", which PvP turns off.
 */
class ProfilesPageTest {
    @TempDir
    static Path dir;
    static String out;
    static Path profiles;

    @BeforeAll
    static void run() throws Exception {
        // The vanilla font makes Coordinates draw as "X". The numbered comments give the frame
        // index each step reaches.
        out = Host.run(dir, "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\",\"hud_font\":\"minecraft\"}}}}",
                concat(OPEN, "click 60 234", "wait 300", "frame", // 1
                        "click 550 176", "frame", // 2: PvP loaded
                        "click 498 41", "frame", // 3: saved as new, its proposed name selected
                        "type Duel", "key 40", "click 563 126", "frame", // typed over (renamed), overwritten
                        "click 541 126", "clipboard", "click 585 126", "frame", "click 551 41", "frame", // copy, delete, paste
                        "click 420 126", "key 8", "type example.com", "key 40", // link the server (key 8: the press before a typed char)
                        "click 593 41", "frame", // 7: undone
                        "key 41", "wait 5", "tick", "frame", "frame", // 8, 9: back in game
                        "join example.com", "tick", "frame", "leave", "tick", "world", "tick", "frame")); // 10, 11
        profiles = dir.resolve("config/aurora/profiles");
    }

    static boolean coordinates(int frame) {
        // Whether that frame drew the Coordinates label.
        return frame(out, frame).contains("text \"X\"");
    }

    @Test
    void presetIsAppliedAndUndone() {
        assertTrue(coordinates(1));
        assertFalse(coordinates(2));
        assertTrue(coordinates(7));
    }

    @Test
    void savedRenamedOverwrittenCopiedDeletedAndImported() throws Exception {
        // The clipboard command prints what the copy put on the clipboard, with an "AURORA1:"
        // prefix.
        assertTrue(out.contains("clipboard AURORA1:"), out);
        // Only names starting with "p", so state.json is left out of the count.
        List<Path> files = Files.list(profiles).filter(p -> p.getFileName().toString().startsWith("p")).toList();
        assertEquals(1, files.size(), files.toString()); // the saved one deleted, the pasted one written
        assertTrue(Files.readString(files.get(0)).contains("\"name\": \"Duel\""), Files.readString(files.get(0)));
    }

    @Test
    void linkedServerAppliesTheProfileOnJoinAndUndoesItOnLeave() throws Exception {
        assertTrue(Files.readString(profiles.resolve("state.json")).contains("\"example.com\""));
        // Joining the linked server applies PvP (frame 10). Leaving and loading a world undoes it
        // (frame 11).
        assertFalse(coordinates(10));
        assertTrue(coordinates(11));
    }

    @Test
    void toastsShowOverTheMenuOpenedFromTheTitleScreen(@TempDir Path menu) throws Exception {
        // No "world" here: the run starts on the title screen and opens the menu from its Mods
        // button.
        String run = Host.run(menu, "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\"}}}}",
                "wait 1300", "frame", "click 100 159", "tick", "window 1280 720 2", "wait 300", "frame", // Mods
                "click 60 234", "wait 300", "frame", "click 550 176", "frame", "wait 3500", "frame"); // PvP loaded
        // Joined in order, the matches are frame 3's count with the toast, then frame 4's after
        // 3500 ms.
        Matcher quads = Pattern.compile("TexturedQuadsState (\\d+)").matcher(frame(run, 4) + frame(run, 5));
        assertTrue(quads.find(), run);
        int withToast = Integer.parseInt(quads.group(1));
        assertTrue(quads.find(), run);
        assertTrue(withToast > Integer.parseInt(quads.group(1)), run); // the toast's text, gone once it expired
    }
}
