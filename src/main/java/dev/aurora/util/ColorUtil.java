/*
 * Static helpers that split, build and transform colours packed as 0xAARRGGBB ints: channel
 * getters, clamped packing, alpha fade, blending, darkening, luminance, HSV conversion both ways,
 * a clock-driven rainbow and hex formatting. Every packing path goes through clamp255, so
 * out-of-range channel values saturate at 0 or 255 instead of spilling into neighbouring bytes.
 */
package dev.aurora.util;

import java.util.Locale;

/** Helpers on packed 0xAARRGGBB colours. */
public final class ColorUtil {

    private ColorUtil() {}

    public static int alpha(int argb) {
        // The unsigned shift keeps alpha in 0..255; for 0xFF000000 a signed shift would give -1,
        // but this gives 255.
        return argb >>> 24;
    }

    public static int red(int argb) {
        // Shift binds tighter than &, so this is (argb >> 16) & 0xFF.
        return argb >> 16 & 0xFF;
    }

    public static int green(int argb) {
        return argb >> 8 & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int argb(int a, int r, int g, int b) {
        return clamp255(a) << 24 | clamp255(r) << 16 | clamp255(g) << 8 | clamp255(b);
    }

    /** Replaces the alpha byte. */
    public static int withAlpha(int rgb, int alpha) {
        return clamp255(alpha) << 24 | rgb & 0xFFFFFF;
    }

    /** Multiplies the colour's own alpha by {@code factor}. */
    public static int fade(int argb, float factor) {
        // Example: alpha 255 with factor 0.45 gives round(114.75) = 115; the factor is clamped
        // first, so fading can never raise alpha.
        return withAlpha(argb, Math.round(alpha(argb) * clamp01(factor)));
    }

    /** Per-channel blend, alpha included; {@code t} is clamped to 0..1. */
    public static int lerp(int from, int to, float t) {
        t = clamp01(t);
        return argb(mix(alpha(from), alpha(to), t), mix(red(from), red(to), t),
            mix(green(from), green(to), t), mix(blue(from), blue(to), t));
    }

    /** Darkens toward black by {@code amount} (0..1), keeping alpha. */
    public static int shade(int argb, float amount) {
        float k = 1f - clamp01(amount);
        return argb(alpha(argb), Math.round(red(argb) * k), Math.round(green(argb) * k),
            Math.round(blue(argb) * k));
    }

    /** Relative luminance, 0..1. */
    public static float luminance(int argb) {
        // Rec. 709 weights on the raw 0..255 channels, divided by 255 so pure white gives 1.
        return (0.2126f * red(argb) + 0.7152f * green(argb) + 0.0722f * blue(argb)) / 255f;
    }

    /** Hue, saturation and value, each 0..1. */
    public static float[] toHsv(int argb) {
        float r = red(argb) / 255f, g = green(argb) / 255f, b = blue(argb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        float h = 0f;
        if (delta > 0f) {
            if (max == r) {
                // Can be negative when blue exceeds green; the floor step below wraps it into
                // 0..1.
                h = ((g - b) / delta) / 6f;
            } else if (max == g) {
                h = ((b - r) / delta + 2f) / 6f;
            } else {
                h = ((r - g) / delta + 4f) / 6f;
            }
            h -= (float) Math.floor(h);
        }
        // Saturation is 0 for black, which avoids dividing by a zero maximum.
        return new float[]{h, max == 0f ? 0f : delta / max, max};
    }

    /** HSV to ARGB; the hue wraps around 1. */
    public static int hsv(float h, float s, float v, int alpha) {
        // Wraps the hue and scales it to 0..6; for example h = 1.25 becomes 1.5, which selects
        // sector 1 with fraction 0.5.
        h = (h - (float) Math.floor(h)) * 6f;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float[] rgb = switch (sector) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        return argb(alpha, Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
    }

    /** A hue that cycles with the clock, {@code speed} times a fifth of a turn per second. */
    public static int rainbow(float speed, float offset, float saturation, float value, int alpha) {
        // Taking the milliseconds modulo 1,000,000 keeps the value below 2^24, where float still
        // holds whole milliseconds exactly.
        float hue = (System.currentTimeMillis() % 1_000_000L) / 1000f * speed * 0.2f + offset;
        return hsv(hue, saturation, value, alpha);
    }

    /** {@code #AARRGGBB}, or {@code #RRGGBB} without alpha. */
    public static String toHex(int argb, boolean withAlpha) {
        return withAlpha
            ? String.format(Locale.ROOT, "#%08X", argb)
            : String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    private static int mix(int a, int b, float t) {
        // Rounds rather than truncates, so a t of 0.5 between 0 and 255 gives 128.
        return Math.round(a + (b - a) * t);
    }

    private static int clamp255(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
