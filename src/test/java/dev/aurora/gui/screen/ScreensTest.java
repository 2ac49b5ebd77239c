/*
 * Runs two scripted host sessions once, before all tests, and checks what they print. `plain` uses
 * the NO_SKIN config and walks through the loading screens, a world, the pause menu, then the
 * title menu and each of its buttons. `skinned` has no config and only opens the pause menu. Each
 * output is kept as a list of lines. frameAfter finds the frame summary that follows a marker
 * line, count reads a draw counter from that summary, and the tests compare those counters and
 * check the order of the "screen: " lines.
 */
package dev.aurora.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The title menu, pause menu, loading screens, launch splash and vanilla skin, run from the start. */
class ScreensTest {
    /**
     * Used only by the plain run; the skin test expects at least five Blit draws on that run's
     * pause frame and none on the run without it.
     */
    private static final String NO_SKIN = "{\"modules\":{\"client\":{\"settings\":{\"vanilla_style\":false}}}}";
    private static List<String> plain;
    private static List<String> skinned;

    @BeforeAll
    static void run(@TempDir Path a, @TempDir Path b) throws Exception {
        // launchSplashReplacesTheLoadingOverlay reads the last printed line as the splash frame,
        // so the reload's frame must be the last thing printed; the title-menu test also expects
        // the final "user" command to print no "user: " line.
        plain = Host.run(a, NO_SKIN,
                "screen connect", "frame", "screen progress 40", "frame", "screen message Saving world", "frame",
                "world", "frame", "screen pause", "frame", "click 60 146", "leave",
                "wait 1300", "frame", "click 100 159", "wait 300", "key 41", "key 41", "key 41", "wait 250", "tick",
                "click 100 80", "key 41", "click 100 106", "key 41", "click 100 133", "key 41", "click 100 186", "key 41", "click 173 212", "key 41", "click 199 212", "key 41",
                "click 400 29", "key 41", "click 410 230", "key 41", "reload", "frame", "click 80 212", "user").lines().toList();
        // With a null config the defaults apply, and only the pause screen and one frame are
        // printed.
        skinned = Host.run(b, (String) null, "screen pause", "frame").lines().toList();
    }

    /** The frame line drawn after the given line (the first one starting so). */
    private static String frameAfter(List<String> out, String start) {
        // The scan has no bound: if no line starts with `start`, or no frame line follows it, get
        // throws IndexOutOfBoundsException and the calling test fails; startsWith means the first
        // matching line wins.
        int i = 0;
        while (!out.get(i).startsWith(start)) i++;
        while (!out.get(i).startsWith("frame:")) i++;
        return out.get(i);
    }

    /**
     * Returns the first number after `kind` (e.g. "ShapeState 14" gives 14), or 0 when the kind is
     * absent, so a frame that never drew that kind compares as zero.
     */
    private static int count(String frame, String kind) {
        Matcher m = Pattern.compile(kind + " (\\d+)").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void titleMenuReplacesTheTitleScreenAndItsButtonsOpenTheirScreens() {
        // Starts after the first ModMenuScreen line, so the loading screens and pause menu earlier
        // in the run are left out; substring(8) drops the "screen: " prefix.
        List<String> screens = plain.subList(plain.indexOf("screen: ModMenuScreen") + 1, plain.size()).stream()
                .filter(l -> l.startsWith("screen: ")).map(l -> l.substring(8)).toList();
        assertEquals(List.of("AuroraTitleScreen", "ModMenuScreen", "AuroraTitleScreen", "SelectWorldScreen", "AuroraTitleScreen",
                "SafetyScreen", "AuroraTitleScreen", "RealmsMainScreen", "AuroraTitleScreen", "OptionsScreen", "AuroraTitleScreen",
                "LanguageSelectScreen", "AuroraTitleScreen", "AccessibilityOptionsScreen", "AuroraTitleScreen",
                "AccountsScreen", "AuroraTitleScreen", "CreditsAndAttributionScreen", "AuroraTitleScreen"), screens, String.join("\n", plain));
        assertFalse(plain.stream().anyMatch(l -> l.startsWith("user: ")), "Quit stops the game");
    }

    @Test
    void pauseMenuMovesTheButtonsLeftAddsModsAndDrawsItsCards() {
        int at = plain.indexOf("screen: PauseScreen");
        List<String> texts = plain.subList(at, plain.indexOf(frameAfter(plain, "screen: PauseScreen")));
        // "@\d\d," accepts only two-digit x positions, i.e. a return-to-game label drawn between x
        // 10 and 99.
        assertTrue(texts.stream().anyMatch(l -> l.matches("text \"menu.returnToGame\" @\\d\\d,.*")), String.join("\n", texts));
        assertTrue(texts.stream().anyMatch(l -> l.startsWith("text \"Mods\"")), String.join("\n", texts));
        // The pause frame must draw more than five shapes beyond the frame that follows the first
        // "screen: none" line.
        assertTrue(count(frameAfter(plain, "screen: PauseScreen"), "ShapeState") > count(frameAfter(plain, "screen: none"), "ShapeState") + 5);
        assertTrue(plain.contains("screen: ModMenuScreen"));
    }

    @Test
    void loadingScreensDrawTheirCardInsteadOfTheCentredText() {
        for (String screen : List.of("ConnectScreen", "ProgressScreen", "GenericMessageScreen")) {
            assertTrue(count(frameAfter(plain, "screen: " + screen), "ShapeState") > 10, screen);
        }
        // Checked over every line of the run, not one frame, so none of these centred texts may be
        // drawn at any point.
        assertFalse(plain.stream().anyMatch(l -> l.startsWith("text \"connect.connecting\"") || l.startsWith("text \"menu.loadingLevel\"")
                || l.startsWith("text \"Saving world\"")), String.join("\n", plain));
    }

    @Test
    void launchSplashReplacesTheLoadingOverlay() {
        String splash = plain.get(plain.size() - 1);
        // No Fill draws on the splash, but at least one textured quad.
        assertFalse(splash.contains("Fill"), splash);
        assertTrue(count(splash, "TexturedQuadsState") > 0, splash);
    }

    @Test
    void vanillaSkinRedrawsWidgetSpritesAndMenuTextures() {
        String vanilla = frameAfter(plain, "screen: PauseScreen"), aurora = frameAfter(skinned, "screen: PauseScreen");
        assertTrue(count(vanilla, "Blit") >= 5, vanilla);
        assertEquals(0, count(aurora, "Blit"), aurora);
    }
}
