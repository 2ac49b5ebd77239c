/*
 * Runs one host session with default settings: it places entities, chests and particles at set
 * distances along +Z, toggles window focus, then opens the menu, searches for performance and
 * clicks a preset. The tests read the printed draw counts and frame limits from that output, then
 * the options.txt and config.json the run left in the temp dir.
 */
package dev.aurora.module.performance;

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

/** Culling with the default limits in a world facing +Z, then the potato preset clicked in the menu. */
class PerformanceTest {

    @TempDir
    static Path dir;
    static String out;

    @BeforeAll
    static void run() throws Exception {
        // The first frame has no particles yet; the second adds two five-particle bursts, one near
        // and one far.
        out = Host.run(dir, null, "world",
                // near and far (> 48) armor stands, a far wither and player (never culled by default), one behind the camera
                "entity armor_stand 0 64 30", "entity armor_stand 0 64 60", "entity wither 0 64 200",
                "entity player 0 64 100 Bob", "entity item 0 64 -10",
                "chest 0 64 20", "chest 0 64 100", "frame",
                "particle 0 64 10 5", "particle 0 64 50 5", "frame", "focus false", "focus true",
                "key 229", "tick", "wait 600", "type performance", "wait 300", "frame",
                "click 200 110", "wait 600", "frame", "click 370 93", "wait 100");
    }

    @Test
    void farEntitiesAndBlockEntitiesAreNotDrawn() {
        // Of the five entities, the near armor stand, the wither and the player are drawn; of the
        // two chests, only the one at z 20.
        assertTrue(out.contains("level drew 3 entities, 1 block entities; 0 particles"), out);
    }

    @Test
    void farParticlesAreNotAdded() {
        // Only one of the two bursts gets into the count.
        assertTrue(out.contains("; 5 particles"), out);
    }

    @Test
    void unfocusedWindowIsCappedToTheBackgroundRate() {
        // The limit must drop to 15 on the focus loss and return to 120 on the next line.
        assertTrue(out.contains("frame limit 15\nframe limit 120\n"), out);
    }

    @Test
    void potatoPresetSetsVideoOptionsAndLimits() throws Exception {
        String options = Files.readString(dir.resolve("options.txt"));
        assertTrue(options.contains("renderDistance:6\n") && options.contains("renderClouds:OFF\n")
                && options.contains("enableVsync:false\n"), options);
        JsonObject settings = JsonParser.parseString(Files.readString(dir.resolve("config/aurora/config.json"))).getAsJsonObject()
                .getAsJsonObject("modules").getAsJsonObject("performance").getAsJsonObject("settings");
        assertEquals(48, settings.get("entity_distance").getAsInt());
        assertEquals(1000, settings.get("particle_limit").getAsInt());
    }
}
