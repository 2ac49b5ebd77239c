package dev.aurora.gui.screen;

import static dev.aurora.gui.screen.ModMenuTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * The menu background behind the vanilla title screen (main_menu off): panorama, then sunset, then an image from
 * config/aurora/backgrounds/, each chosen in the menu (menu_background dropdown at 536,269 after scrolling the
 * client page; its options above it at 17 px each).
 */
class MenuBackgroundTest {
    /**
     * Adds four frames on each use, so the frame indices in the script below step 0, 5, 12. It
     * ends with the dropdown open, so the next click picks one of its options.
     */
    static final String[] CHOOSE = {"world", "key 229", "tick", "wait 300", "frame", "click 60 286", "frame",
            "scroll 380 200 -7", "frame", "click 536 269", "frame"};

    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void run() throws Exception {
        // The folder must exist before the run so the image option lists something.
        Files.createDirectories(dir.resolve("config/aurora/backgrounds"));
        // A real PNG, so the image background has a file it can decode.
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("config/aurora/backgrounds/a.png").toFile());
        String[] script = Stream.of(new String[] {"window 1280 720 2", "frame"}, CHOOSE, // 0: title, panorama
                new String[] {"click 536 193", "key 41", "key 41", "wait 5", "tick", "leave", "tick", "frame"}, CHOOSE, // 5: sunset
                new String[] {"click 536 227", "frame", "click 575 299", // image, then its folder button
                        "key 41", "key 41", "wait 5", "tick", "leave", "tick", "frame", "wait 3500", "frame"}) // 12: image (decoded), toasts gone
                .flatMap(Stream::of).toArray(String[]::new);
        out = Host.run(dir, "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\",\"main_menu\":false,"
                + "\"menu_background\":\"panorama\"}}}}", script);
    }

    /** How many draws of a kind the n-th frame made. */
    static int count(int n, String kind) {
        // Each piece of the split starts with the stats line of the frame before it, so n + 1
        // yields frame n's counts. A kind that was not drawn counts as 0.
        Matcher m = Pattern.compile(kind + " (\\d+)").matcher(frame(out, n + 1).lines().findFirst().orElse(""));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void chosenBackgroundIsDrawnInsteadOfThePanorama() {
        // Sunset draws exactly one Blit fewer than the panorama and at least three more shapes.
        assertEquals(count(0, "Blit") - 1, count(5, "Blit"), out);
        assertTrue(count(5, "ShapeState") >= count(0, "ShapeState") + 3, out);
    }

    @Test
    void imageBackgroundAndItsFolderButton() {
        // The folder button opens the backgrounds folder by its absolute path.
        assertTrue(out.contains("opened " + dir.resolve("config/aurora/backgrounds").toAbsolutePath()), out);
        // The 3500 ms wait lets the toasts expire, so the one textured quad draw left is the
        // image.
        assertEquals(1, count(12, "TexturedQuadsState"), out);
    }
}
