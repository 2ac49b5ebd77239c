// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.util;

public class Mth {
    public static double lerp(double t, double from, double to) {
        return from + (to - from) * t;
    }

    public static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }
}
