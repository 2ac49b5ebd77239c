package dev.aurora.util;

/**
 * The single motion control for the client's animations.
 *
 * One global multiplier scales interface animation by the same factor.
 * {@code 1.0} is the baseline; below it animations slow down, above it they
 * speed up.
 */
public final class Motion {

    private Motion() {
    }

    private static float multiplier = 1.0F;

    public static float speedMultiplier() {
        return multiplier;
    }

    public static void setSpeedMultiplier(float value) {
        // Turned off entirely means "every animation finishes at once", which
        // is represented as a multiplier too large to notice rather than as a
        // branch in every caller.
        multiplier = value <= 0.0F ? 1000.0F : value;
    }

    /**
     * Progress of a timed animation that began at {@code startMillis}, at the
     * global rate. {@code durationMillis} is the animation's nominal
     * (unmultiplied) duration; the returned value is clamped to 0..1 so it
     * snaps cleanly to "finished" once the scaled duration has elapsed.
     */
    public static float progress(long startMillis, long durationMillis) {
        long elapsed = System.currentTimeMillis() - startMillis;
        // With a 300 ms duration and multiplier 2, progress reaches 1 after 150 ms. The duration
        // must be positive.
        float p = elapsed * multiplier / durationMillis;
        // A start time in the future gives 0.
        return p < 0.0F ? 0.0F : (p > 1.0F ? 1.0F : p);
    }
}
