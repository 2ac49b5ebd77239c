/*
 * Starts the mod in the scripted host with the vanilla font, enters a world and draws a frame,
 * then checks the startup line, that the fonts loaded and that the FPS HUD text was drawn.
 */
package dev.aurora;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class StartTest {

    @Test
    void modStartsInTheHostAndDrawsTheHud(@TempDir Path dir) throws Exception {
        String out = Host.run(dir, Host.VANILLA_FONT,
                "world 10.5 64 -20.25", "tick 2", "frame");
        assertTrue(out.contains("Aurora ready with 43 modules"), out);
        assertFalse(out.contains("could not load"), out); // the Inter fonts ship
        assertTrue(out.contains("text \"FPS\""), out);
    }
}
