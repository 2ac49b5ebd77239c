/*
 * Checks the client's visual modules by running the host once with a config that switches them on
 * and a script that builds a world holding an iron sword, an armor stand and a targeted block,
 * then drives input step by step. The run's whole output, its frame lines and its state dumps are
 * kept in static fields that every test reads, so each test's index into frames or states depends
 * on where the script puts its frame and state commands. The menu test alone starts a second host
 * with its own directory and settings.
 */
package dev.aurora.module.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Every visual job on one run of the host: a world with an armor stand and a block looked at, then input step by step. */
class VisualTest {

    /**
     * Used as the whole value for each module that only needs switching on.
     */
    private static final String ON = "{\"enabled\":true}";
    private static final String CONFIG = "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\"}},\"fullbright\":" + ON
            + ",\"hand_view\":{\"enabled\":true,\"settings\":{\"x\":0.5,\"scale\":150}},\"hit_color\":" + ON + ",\"hitboxes\":" + ON
            + ",\"particles\":" + ON + ",\"weather\":" + ON + ",\"time_changer\":" + ON + ",\"jump_circles\":" + ON
            + ",\"china_hat\":" + ON + ",\"trails\":" + ON + ",\"zoom\":{\"settings\":{\"cinematic\":true}}}}";

    /**
     * Static, so one directory serves the whole class: the host's config goes here and the PNG
     * captures are written here.
     */
    @TempDir
    static Path dir;
    /** The frames' count lines and what {@code state} printed after each: 0 start, 1 hurt and burning with a pumpkin on, 2 after the
     * attack, 3 zoomed, scrolled and turned, 4 jumped and landed, 5 third person and moved, 6 freelook turned. */
    static String out;
    /**
     * One entry per frame command, in script order: frames[0] is the first frame and frames[1] the
     * one after the hurt, fire and pumpkin steps.
     */
    static String[] frames;
    static String[] states;

    @BeforeAll
    static void run() throws Exception {
        // The script order fixes the meaning of each index: each png command saves the frame just
        // drawn, and each state command starts a new entry in states.
        out = Host.run(dir, CONFIG, "world", "item 0 iron_sword", "entity armor_stand 1 64 2", "block 0 63 1", "weather 1 1",
                "tick", "frame", "png " + dir.resolve("0.png"), "state",
                "health 15", "armor head carved_pumpkin", "fire 5", "frame", "state",
                "attack", "frame", "png " + dir.resolve("2.png"), "state",
                "hold 6", "tick", "scroll 10 10 1", "frame", "look 100 0", "frame", "state",
                "release 6", "tick", "block", "move 0 0.42 0", "move 0 -0.42 0", "move 0 0 0", "frame", "state",
                "key 62", "move 0.5 0 0", "frame", "state",
                "hold 226", "tick", "look 200 0", "frame", "state");
        frames = out.lines().filter(l -> l.startsWith("frame: ")).toArray(String[]::new);
        // The lookahead split keeps "camera fov " at the head of each chunk, and the substring
        // drops all output before the first state.
        states = out.substring(out.indexOf("camera fov ")).split("\n(?=camera fov )");
        // Seven state commands are in the script, so a shorter array means the host stopped early;
        // the whole output is the failure message.
        assertEquals(7, states.length, out);
    }

    /**
     * The pattern is a regex, so a caller can skip past fields: "fov [\\d.]+ yaw" passes over the
     * fov number and reads the camera yaw. "camera fov 17.0" with "camera fov" gives 17.0, and a
     * missing field fails with the state text.
     */
    private static double number(String state, String pattern) {
        Matcher m = Pattern.compile(pattern + " (-?[\\d.]+)").matcher(state);
        assertTrue(m.find(), state);
        return Double.parseDouble(m.group(1));
    }

    private static int centre(String png) throws Exception {
        // The alpha byte is masked off so only RGB is compared.
        return ImageIO.read(dir.resolve(png).toFile()).getRGB(427, 240) & 0xFFFFFF;
    }

    @Test
    void crosshairReplacesVanillaAndTurnsRedOnATarget() throws Exception {
        assertFalse(frames[0].contains("Blit"), frames[0]);
        assertEquals(0xFFFFFF, centre("0.png"));
        int red = centre("2.png");
        // Any anti-aliased red passes, as long as red is above E0 and blue is below 90; for
        // example 0xF03020 has red F0 and blue 20.
        assertTrue((red >> 16) > 0xE0 && (red & 0xFF) < 0x90, Integer.toHexString(red));
    }

    @Test
    void blockOutlineRestylesTheTargetedBlock() {
        assertTrue(states[0].contains("outline 12 lines #E6A78BFA") && states[0].contains("geometry 24 vertices"), states[0]);
        assertFalse(states[0].contains("#66000000"), states[0]);
    }

    @Test
    void zoomNarrowsTheViewScrollsSlowsTheMouseAndIsCinematic() {
        assertTrue(number(states[3], "camera fov") < 70 / 4.0, states[3]); // level 4, one notch further in
        assertTrue(states[3].contains("slot 0"), states[3]);
        assertTrue(number(states[3], "player yaw") < 15 / 4.0, states[3]); // 15 degrees unzoomed
        // Smoothing is on while zoom is held and off again after release 6.
        assertTrue(states[3].contains("smooth true") && states[4].contains("smooth false"), states[4]);
        assertEquals(70, number(states[4], "camera fov"), states[4]);
    }

    @Test
    void freelookTurnsTheCameraNotThePlayer() {
        // Hold 226 is left.alt in the stub's key table; the player's yaw must not move between
        // states 5 and 6.
        assertEquals(number(states[5], "player yaw"), number(states[6], "player yaw"), states[6]);
        // The camera yaw must stay 30 degrees ahead of the player's, within 0.01.
        assertEquals(number(states[6], "player yaw") + 30, number(states[6], "fov [\\d.]+ yaw"), 0.01, states[6]);
    }

    @Test
    void fullbrightLightsDarkPlaces() {
        assertEquals(1.0, number(states[0], "light"), states[0]);
    }

    @Test
    void handViewMovesAndScalesTheHeldItem() {
        assertTrue(states[0].contains("hand item minecraft:iron_sword at 1.25 -0.75 -1.13 scale 1.50"), states[0]);
    }

    @Test
    void hitColorTintsHurtEntities() {
        assertTrue(states[0].contains("hurt tint #B3A78BFA"), states[0]); // on at start
    }

    @Test
    void hitColorFollowsItsSwitchAndColourInTheMenu(@TempDir Path game) throws Exception {
        // The config has no modules switched on and the window is 1280x720 at GUI scale 2, so the
        // clicks below are in that layout.
        String run = Host.run(game, "{\"modules\":{\"client\":{\"settings\":{\"animations\":\"off\"}}}}", "window 1280 720 2", "world",
                "health 15", "state", "key 229", "tick", "click 60 140", "frame", "click 582 170", "state", // Hit Color's card switch
                "click 482 200", "frame", "click 578 105", "frame", "click 370 177", "state", "click 592 41", "state"); // its page: a preset, off
        // Each of the four state commands prints one hurt tint, in this order: before the switch,
        // after it, after the preset, after turning off.
        assertEquals(List.of("B2FF0000", "B3A78BFA", "B3F87171", "B2FF0000"),
                run.lines().filter(l -> l.contains("hurt tint #")).map(l -> l.substring(l.indexOf('#') + 1)).toList(), run);
    }

    @Test
    void hitboxesOutlineEntities() {
        assertTrue(states[0].contains("outline 12 lines #CCFFFFFF"), states[0]);
    }

    @Test
    void hotbarIsAuroras() {
        assertTrue(out.contains("item minecraft:iron_sword x1 @126,220"), out); // vanilla's slot is at 125,221
    }

    @Test
    void particlesAddHitsOnAttack() {
        // Hit particles are absent before the attack and counted once in the state after it.
        assertFalse(states[1].contains("enchanted_hit"), states[1]);
        assertTrue(states[2].contains("enchanted_hit]=1"), states[2]);
    }

    @Test
    void jumpCircleRingsOnAJumpAndItsLandingOnTheGround() {
        // The 768-vertex geometry is the ring, and no jump has happened yet in state 3.
        assertFalse(states[3].contains("geometry 768 "), states[3]);
        // Field 5 of a line such as "geometry 768 vertices from x y z" is y, the ring's height.
        List<String> heights = states[4].lines().filter(l -> l.startsWith("geometry 768 ")).map(l -> l.split(" ")[5]).toList();
        assertEquals(2, heights.size(), states[4]);
        assertEquals(heights.get(0), heights.get(1), states[4]); // the jump's ring on the ground it left, as the landing's
    }

    @Test
    void chinaHatOnlyInThirdPerson() {
        // The hat's 576-vertex geometry appears only in state 5, after key 62.
        assertFalse(states[4].contains("geometry 576 "), states[4]);
        assertTrue(states[5].contains("geometry 576 "), states[5]);
    }

    @Test
    void trailFollowsTheMovingPlayerInThirdPerson() {
        // A trail is any geometry line that is neither a ring nor a hat.
        assertTrue(states[5].lines().anyMatch(l -> l.startsWith("geometry ") && !l.matches("geometry (768|576) .*")), states[5]);
    }

    @Test
    void timeChangerSetsTheClock() {
        assertEquals(6000, number(states[0], "time")); // noon
    }

    @Test
    void weatherIsClearOnTheClient() {
        assertTrue(states[0].contains("weather rain 0.0 thunder 0.0"), states[0]);
    }

    @Test
    void overlaysLowerFireAndHideHurtCamAndPumpkin() {
        assertTrue(states[1].contains("geometry 8 vertices from -1.00 -1.30 -0.50"), states[1]); // 30% lower
        // Health 15 hurt the player, yet the camera shows no roll.
        assertTrue(states[1].contains("roll 0.0"), states[1]);
        // The pumpkin adds no blit between frame 0 and frame 1.
        assertEquals(count(frames[0], "Blit"), count(frames[1], "Blit"), frames[1]);
    }

    private static int count(String frame, String kind) {
        Matcher m = Pattern.compile(kind + " (\\d+)").matcher(frame);
        // A kind absent from the frame counts as 0.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
