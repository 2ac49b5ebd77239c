/*
 * Drives one host run with CONFIG through a long script: joining a server with players, gear,
 * effects, an attack, a scoreboard, a boss bar, chat, a tab-list hold, a turn, the debug screen
 * and the HUD editor. The raw output is split into per-frame chunks in `frames`, and most tests
 * search one chunk for text, item or draw-count lines. PNGs written at chosen frames are compared
 * pixel by pixel in window rectangles by differ. The last test starts a second run of its own.
 */
package dev.aurora.module.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Every HUD job on one run of the host: a server with players, a player with gear, effects, a target, chat. */
class HudTest {

    private static final String CONFIG = "{\"modules\":{\"client\":{\"settings\":{\"hud_font\":\"minecraft\"}},"
            + "\"fps\":{\"settings\":{\"low\":true},\"hud\":{\"x\":0.5,\"y\":0.5,\"scale\":2.0}},"
            + "\"coordinates\":{\"settings\":{\"nether\":true}},\"item_counter\":{\"enabled\":true},\"compass\":{\"enabled\":true},"
            + "\"ping\":{\"enabled\":true},\"clock\":{\"enabled\":true},\"speed\":{\"enabled\":true},\"reach\":{\"enabled\":true},"
            + "\"combo\":{\"enabled\":true},\"memory\":{\"enabled\":true},\"server\":{\"enabled\":true}}}";

    @TempDir
    static Path dir;
    /**
     * The whole output, used where a check spans frames, such as the sound count, the clipboard
     * line and the HUD editor screen line.
     */
    static String out;
    /** What each frame drew, in order (0 start, 1 effects, 2 after the attack, 3 tab list, 4-5 toast, 6 turned,
     * 7 debug screen, 8 HUD editor). */
    static String[] frames;

    @BeforeAll
    static void run() throws Exception {
        // Each png is named after the index of the frame just drawn, and differ reads those names;
        // the hold/release pair brackets frame 3 and the two presses of the same key bracket frame
        // 7, matching the indexes listed on `frames`.
        out = Host.run(dir, CONFIG,
                "join mc.example.net Player:35,Alice:42,Bob:120", "biome plains", "pos 80 64 -160 90 0",
                "armor head diamond_helmet 91", "item 1 ender_pearl 5", "item 2 arrow 32", "item 3 golden_apple 2",
                "entity player 81.5 64 -160 Alice",
                "frame", "png " + dir.resolve("0.png"),
                "effect speed 90 1", "effect strength 30", "frame",
                "attack", "click 0 0 3", "hold 26", "move 0.2 0 0.1", "move 0.2 0 0.1",
                "score Kills Alice:5,Bob:3", "boss Wither 0.5",
                "chat Alice: hey Player look", "chat spam", "chat spam",
                "frame", "png " + dir.resolve("2.png"),
                "hold 43", "frame", "release 43",
                "wait 1100", "frame", "png " + dir.resolve("4.png"),
                "screen chat", "click 10 195 3", "clipboard", "screen none", "wait 300", "frame", "png " + dir.resolve("5.png"),
                "pos 80 64 -160 0 0", "frame", "png " + dir.resolve("6.png"),
                "key 60", "frame", "key 60",
                "key 229", "tick", "wait 400", "click 75 211", "frame");
        // Each chunk ends with its "frame: " line and holds every line printed since the previous
        // one, so frames[n] is the n-th frame's draws; lines after the last frame line belong to
        // no chunk.
        List<String> list = new ArrayList<>();
        StringBuilder frame = new StringBuilder();
        for (String line : out.split("\n")) {
            frame.append(line).append('\n');
            if (line.startsWith("frame: ")) {
                list.add(frame.toString());
                // Resetting the builder keeps one frame's lines out of the next chunk.
                frame.setLength(0);
            }
        }
        frames = list.toArray(String[]::new);
    }

    @Test
    void readoutsShowTheirOwnData() {
        assertTrue(frames[0].contains("text \"FPS\" @145.5,113") && frames[0].contains(" · 1% "), out); // saved place, scale 2
        assertTrue(frames[2].contains("text \"35 ms\"") && frames[2].contains("text \"mc.example.net\""), frames[2]);
        assertTrue(frames[2].contains("text \"2.58 m/s\""), frames[2]);
        // The time readout must be the line right after its TIME label and look like H:MM or
        // HH:MM.
        assertTrue(Pattern.compile("text \"TIME\".*\ntext \"\\d{1,2}:\\d\\d\"").matcher(frames[2]).find(), frames[2]);
        assertTrue(Pattern.compile("text \"MEM\".*\ntext \"\\d+% \\d+/\\d+ MB\"").matcher(frames[2]).find(), frames[2]);
    }

    @Test
    void clicksAndHeldKeys() {
        // Read from frame 2, after the attack and the click command in the script.
        assertTrue(frames[2].contains("text \"1 | 1\""), frames[2]);
        // After the hold and move commands, W and A are drawn in different colours; in frame 0,
        // before any input, they share one.
        assertNotEquals(color(frames[2], "W"), color(frames[2], "A"));
        assertEquals(color(frames[0], "W"), color(frames[0], "A"));
    }

    @Test
    void coordinatesWithNetherFacingAndBiome() {
        // "10, -20" is the nether pair, 80 / 8 and -160 / 8, from the nether setting; the facing
        // and the biome come from the pos and biome commands.
        for (String s : new String[] {"80", "-160", "10, -20", "West (-X)", "Plains"})
            assertTrue(frames[0].contains("text \"" + s + "\""), s + "\n" + frames[0]);
    }

    @Test
    void compassTapeFollowsTheHeading() throws Exception {
        // Between 5.png and 6.png only the pos command changes the yaw, from 90 to 0, so the tape
        // region must change.
        assertTrue(differ("5.png", "6.png", 326, 8, 200, 40));
    }

    @Test
    void armorPotionsAndItemCounter() {
        assertTrue(frames[0].contains("item minecraft:diamond_helmet x1") && frames[0].contains("text \"75%\""), frames[0]);
        int speed = frames[1].indexOf("text \"Speed II\""), strength = frames[1].indexOf("text \"Strength\"");
        assertTrue(speed >= 0 && strength > speed, frames[1]);
        // The difference is exactly two Blit draws, one per effect, so any additional icon drawn
        // for an effect would fail it.
        assertEquals(2, blits(frames[1]) - blits(frames[0]), "vanilla's effect icons are hidden"); // the two icons only
        // The two counts are told apart by their positions (316.5 and 382.5) and by different text
        // colours.
        assertTrue(frames[0].contains("item minecraft:arrow x1") && frames[0].contains("text \"32\" @316.5,224 #FFF1F3F8"), frames[0]);
        assertTrue(frames[0].contains("item minecraft:golden_apple x1") && frames[0].contains("text \"2\" @382.5,224 #FFF87171"), frames[0]);
    }

    @Test
    void attackFeedsReachComboAndTarget() throws Exception {
        // Before any attack the reach readout shows "-".
        assertTrue(frames[0].contains("text \"REACH\"") && frames[0].contains("text \"-\""), frames[0]);
        assertTrue(frames[2].contains("text \"1.20 m\""), frames[2]);
        assertTrue(Pattern.compile("text \"COMBO\".*\ntext \"1\"").matcher(frames[2]).find(), frames[2]);
        assertTrue(differ("0.png", "2.png", 470, 275, 230, 55), "target card");
    }

    @Test
    void scoreboardAndBossBarReplaceVanilla() {
        assertEquals(1, count(frames[2], "text \"Kills\""), frames[2]);
        // \2 is a back-reference to Alice's y, so the "5" must be on the same row as her name, at
        // any x.
        assertTrue(Pattern.compile("text \"Alice\" @([\\d.]+),([\\d.]+).*\ntext \"5\" @[\\d.]+,\\2 ").matcher(frames[2]).find(), frames[2]);
        assertEquals(1, count(frames[2], "text \"Wither\""), frames[2]);
    }

    @Test
    void tabListIsAuroras() {
        // Three faces with their hat layer and the ping as a number; vanilla's list adds a ping sprite per row.
        assertEquals(6, blits(frames[3]) - blits(frames[2]), frames[3]);
    }

    @Test
    void chatStampsStacksMentionsAndCopies() {
        assertTrue(Pattern.compile("text \"\\d\\d:\\d\\d spam ×2\"").matcher(frames[2]).find(), frames[2]);
        // The stacked line replaces the two separate "spam" lines, so the word appears once in the
        // frame.
        assertEquals(1, count(frames[2], "spam"), frames[2]);
        assertTrue(frames[2].contains(" \uFFFC Alice: hey Player look\""), frames[2]); // the sender's head
        assertEquals(1, count(out, "sound minecraft:block.note_block.pling"), out); // only the line naming the player
        // The clipboard line comes from the click made while the chat screen was open.
        assertTrue(out.contains("clipboard spam\n"), out);
    }

    @Test
    void hudHiddenOnDebugAndInEditorToastsOnTop() throws Exception {
        assertFalse(frames[7].contains("text \"FPS\""), frames[7]);
        assertTrue(out.contains("screen: HudEditorScreen"), out);
        assertEquals(1, count(frames[8], "text \"FPS\""), frames[8]);
        // The rectangle covers where the copy toast shows in 5.png and not in 4.png.
        assertTrue(differ("4.png", "5.png", 545, 405, 150, 50), "copy toast");
    }

    private static String color(String frame, String text) {
        // Fails the test outright when the label is missing, rather than returning null to an
        // equality check.
        Matcher m = Pattern.compile("text \"" + text + "\" @\\S+ (#\\w+)").matcher(frame);
        assertTrue(m.find(), frame);
        return m.group(1);
    }

    private static int blits(String frame) {
        // Only the first "Blit N" in the chunk is read; an absent counter counts as zero.
        Matcher m = Pattern.compile("Blit (\\d+)").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static int count(String s, String part) {
        // The -1 limit keeps trailing empty strings, so a match at the very end still counts: "a
        // spam" split on "spam" gives ["a ", ""], i.e. 1, where the default limit would give 0.
        return s.split(Pattern.quote(part), -1).length - 1;
    }

    /** Whether two pictures differ inside the window-pixel rectangle. */
    private static boolean differ(String a, String b, int x, int y, int w, int h) throws Exception {
        // The rectangle must lie inside both images, or getRGB throws; the loop returns at the
        // first pixel that differs.
        BufferedImage p = ImageIO.read(dir.resolve(a).toFile()), q = ImageIO.read(dir.resolve(b).toFile());
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if (p.getRGB(i, j) != q.getRGB(i, j)) return true;
        return false;
    }

    @Test
    void targetCardShowsTheEntityTheCrosshairIsOn(@TempDir Path look) throws Exception {
        // Only "frame: " lines are kept: the first is drawn with the armor stand 2 blocks ahead,
        // the second after pos turns the yaw to 180.
        String[] frames = Host.run(look, null, "world", "entity armor_stand 0 64 2", "tick", "frame", // looking at it
                "pos 0 64 0 180 0", "tick", "frame").lines().filter(l -> l.startsWith("frame: ")).toArray(String[]::new);
        // A single Blit while the stand is in view and none once turned away.
        assertTrue(frames[0].contains("Blit 1") && !frames[1].contains("Blit"), String.join("\n", frames)); // its portrait
    }
}
