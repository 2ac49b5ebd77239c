// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.util;

public class Mth {
    public static double lerp(double t, double from, double to) {
        return from + (to - from) * t;
    }

    public static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The remainder of {@code a / b} taken towards negative infinity, so it has the sign of {@code b}. */
    public static float positiveModulo(float a, float b) {
        return (a % b + b) % b;
    }
}
