package dev.aurora.gui.background;

/**
 * Allocation-free 1-D value noise built on an integer lattice hash.
 */
final class Noise {
    private Noise() {
    }

    /** Deterministic pseudo-random value in {@code [0, 1)} for an integer lattice point. */
    static float hash(int i, int seed) {
        // Java int multiplication wraps modulo 2^32, which the mixing steps rely on.
        int h = i * 0x27D4EB2D + seed * 0x165667B1;
        h ^= h >>> 15;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE3B;
        h ^= h >>> 16;
        // The top 24 bits times 2^-24 fit a float exactly, so the result stays strictly below 1.
        return (h >>> 8) * (1f / 16_777_216f);
    }

    /** Cubic-interpolated 1-D value noise in {@code [0, 1)}. */
    static float value(float x, int seed) {
        // Floor rather than a cast, so negative inputs use the lattice point below: x = -0.25
        // gives i = -1, f = 0.75.
        int i = (int) Math.floor(x);
        float f = x - i;
        // Smoothstep weight has zero slope at lattice points, so the curve has no visible kinks.
        float u = f * f * (3 - 2 * f);
        float a = hash(i, seed);
        float b = hash(i + 1, seed);
        return a + (b - a) * u;
    }

    /** Fractal sum of value noise octaves, normalized to {@code [0, 1)}. */
    static float fbm(float x, int seed, int octaves) {
        float sum = 0;
        float amp = 0.5f;
        float norm = 0;
        for (int o = 0; o < octaves; o++) {
            // Each octave gets its own seed, and the frequency shift is offset so octaves' lattice
            // points do not line up.
            sum += value(x, seed + o * 0x3F5) * amp;
            norm += amp;
            x = x * 2.03f + 17.1f;
            amp *= 0.5f;
        }
        // octaves must be at least 1; zero gives 0 / 0, which is NaN.
        return sum / norm;
    }

    /** Ridged 1-D noise with sharp folded peaks, normalized to {@code [0, 1]} like {@link #fbm}. */
    static float ridged(float x, int seed, int octaves) {
        float sum = 0;
        float amp = 0.5f;
        float norm = 0;
        for (int o = 0; o < octaves; o++) {
            float n = 1 - Math.abs(value(x, seed + o * 0x3F5) * 2 - 1);
            sum += n * n * amp;
            norm += amp;
            x = x * 2.07f + 31.7f;
            amp *= 0.48f;
        }
        return sum / norm;
    }

    /** Clamped Hermite smoothstep between {@code edge0} and {@code edge1}. */
    static float smooth(float edge0, float edge1, float x) {
        // edge0 and edge1 must differ, otherwise the division yields NaN or infinity.
        float t = Math.max(0, Math.min(1, (x - edge0) / (edge1 - edge0)));
        return t * t * (3 - 2 * t);
    }
}
