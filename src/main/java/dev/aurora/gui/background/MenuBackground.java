package dev.aurora.gui.background;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.logging.LogUtils;

import dev.aurora.Aurora;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.ClientSettings;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.slf4j.Logger;

/**
 * Renders the main menu backdrop.
 * <p>
 * Shared time and parallax are fed into every procedural scene, and image mode
 * draws the animated aurora underneath until the images cover the screen.
 */
public final class MenuBackground {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final AuroraScene AURORA = new AuroraScene();
    private static final SunsetScene SUNSET = new SunsetScene();
    private static final SynthwaveScene SYNTHWAVE = new SynthwaveScene();
    private static final ImageBackground IMAGES = new ImageBackground();

    /** Scene clock in seconds, advanced by real time scaled with the vanilla panorama speed. */
    private static double clock;

    /** Previous extract timestamp, in nanoseconds; 0 until the first rendered frame. */
    private static long lastFrame;

    /** Mouse position in [-1, 1], smoothed so parallax glides instead of snapping. */
    private static float parallaxX;
    private static float parallaxY;

    private MenuBackground() {
    }

    /**
     * Before the client settings exist, the vanilla panorama is used.
     */
    private static String mode() {
        ClientSettings client = Aurora.client();
        return client == null ? "panorama" : client.menuBackground.get();
    }

    public static boolean active() {
        return !mode().equals("panorama");
    }

    /**
     * Draws the active backdrop for this frame.
     *
     * @return {@code false} when vanilla panorama should be used instead.
     */
    public static boolean render(GuiGraphicsExtractor g, int width, int height) {
        Minecraft mc = Minecraft.getInstance();
        String mode = mode();
        // Updated in every mode so image memory is released as soon as another mode is chosen.
        // Sizes are window pixels, not GUI units.
        IMAGES.update(mode.equals("image"), mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // A zero-sized screen would divide by zero in the mouse mapping and the aspect maths, so
        // vanilla takes over.
        if (mode.equals("panorama") || width <= 0 || height <= 0) {
            return false;
        }

        tick(mc, width, height);
        boolean parallax = Aurora.client().menuParallax.on();
        Frame frame = new Frame(g, width, height, clock, Render2D.pixel(g),
                parallax ? parallaxX : 0, parallax ? parallaxY : 0);

        switch (mode) {
            case "sunset" -> SUNSET.render(frame);
            case "synthwave" -> SYNTHWAVE.render(frame);
            case "image" -> {
                // The aurora shows under the first image until it has fully faded in, then that
                // pass is skipped.
                if (IMAGES.coverage() < 1f) {
                    AURORA.render(frame);
                }
                IMAGES.draw(frame);
            }
            default -> AURORA.render(frame);
        }
        return true;
    }

    /** Advances time and smooths mouse-derived motion using elapsed real time. */
    private static void tick(Minecraft mc, int width, int height) {
        long now = System.nanoTime();
        // The first frame advances nothing, and a stall advances at most 0.1 s, so scenes never
        // jump.
        double dt = lastFrame == 0 ? 0 : Math.min(0.1, (now - lastFrame) / 1_000_000_000.0);
        lastFrame = now;

        // A panorama speed of 0 freezes every scene clock.
        clock += dt * mc.options.panoramaSpeed().get();
        if (!Double.isFinite(clock)) {
            clock = 0;
        }

        // Resets smoothing state that has become NaN or infinite, so it cannot stay stuck.
        if (!Float.isFinite(parallaxX) || !Float.isFinite(parallaxY)) {
            parallaxX = 0;
            parallaxY = 0;
        }
        // Maps the cursor to [-1, 1] across the screen; width and height are positive here.
        float tx = (float) (mc.mouseHandler.getScaledXPos(mc.getWindow()) / width * 2 - 1);
        float ty = (float) (mc.mouseHandler.getScaledYPos(mc.getWindow()) / height * 2 - 1);
        if (!Float.isFinite(tx) || !Float.isFinite(ty)) {
            return;
        }
        tx = Math.max(-1, Math.min(1, tx));
        ty = Math.max(-1, Math.min(1, ty));
        // Frame-rate-independent exponential smoothing with a 0.4 s time constant; at 60 fps, k is
        // about 0.041.
        float k = (float) (1 - Math.exp(-dt * 2.5));
        parallaxX += (tx - parallaxX) * k;
        parallaxY += (ty - parallaxY) * k;
    }

    /**
     * Creates and opens the optional image folder in the platform file manager.
     */
    public static void openFolder() {
        try {
            Files.createDirectories(ImageBackground.DIR);
        } catch (IOException e) {
            LOGGER.warn("Aurora could not create {}: {}", ImageBackground.DIR, e.toString());
        }
        // The folder is opened even if creating it failed; that failure is only logged.
        Blaze3D.openPath(ImageBackground.DIR);
        IMAGES.rescanSoon();
    }
}
