package dev.aurora.gui.background;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

/**
 * A twinkling star field: every position, size, phase and tint derives from the star's index
 * through {@link Noise#hash}. The generated arrays are cached per {@code count} and rebuilt only
 * when the count changes.
 */
final class StarField {
    private final int seed;
    private final int warm, cool;
    private float[] u, v, size, phase, speed;
    private int[] tint;
    /**
     * -1 forces a build on the first draw.
     */
    private int count = -1;

    /** {@code warm} and {@code cool} are the two palette tints; the rest of the field stays white. */
    StarField(int seed, int warm, int cool) {
        this.seed = seed;
        this.warm = warm;
        this.cool = cool;
    }

    private void build(int count) {
        this.count = count;
        u = new float[count];
        v = new float[count];
        size = new float[count];
        phase = new float[count];
        speed = new float[count];
        tint = new int[count];
        for (int i = 0; i < count; i++) {
            u[i] = Noise.hash(i, seed);
            // skewed so stars gather toward the top and thin out lower down
            v[i] = (float) Math.pow(Noise.hash(i, seed + 1), 1.35);
            // most stars faint, a few bright - by the cube of a uniform 0-1 draw
            float s = Noise.hash(i, seed + 2);
            // Sizes run from 0.7 to 2.8. Cores above 1.6 go to about a quarter of the stars (s
            // above 0.754), and glints above 2.3 to about a tenth (s above 0.913).
            size[i] = 0.7F + 2.1F * s * s * s;
            // 6.2832 is a full sine period, so phases cover the whole cycle.
            phase[i] = Noise.hash(i, seed + 3) * 6.2832F;
            speed[i] = 0.5F + 2.4F * Noise.hash(i, seed + 4);
            float c = Noise.hash(i, seed + 5);
            // Gives about 16% warm, 26% cool and 58% opaque white.
            tint[i] = c < 0.16F ? warm : c < 0.42F ? cool : 0xFFFFFFFF;
        }
    }

    /** Star count scaled from the per-megapixel density, clamped to a legible floor and ceiling. */
    static int density(Frame f, float perMillion) {
        // counted in physical pixels rather than the logical size
        float physical = (f.w() / f.px()) * (f.h() / f.px());
        // Example: 1920 by 1080 physical pixels at 100 per million gives 207.
        return Math.max(60, Math.min(420, Math.round(physical / 1_000_000.0F * perMillion)));
    }

    /**
     * Draws {@code count} stars spread down to {@code maxY}, shifted by {@code dx}/{@code dy} and
     * faded by {@code alpha}.
     */
    void draw(Render2D.Batch b, Frame f, int count, float maxY, float dx, float dy, float alpha) {
        // Each star depends only on its index and the seed, so a rebuild at a new count leaves the
        // existing stars where they were.
        if (this.count != count) build(count);
        float px = f.px(), t = f.time(), m = f.margin(), w = f.w();
        for (int i = 0; i < count; i++) {
            // spread across the screen widened by the margin on both sides
            float x = u[i] * (w + 2.0F * m) - m + dx;
            float y = v[i] * maxY + dy;
            if (x < -8.0F || x > w + 8.0F) continue;
            // Twinkle stays between 0.1 and 1.
            float twinkle = 0.55F + 0.45F * (float) Math.sin(t * speed[i] + phase[i]);
            // stars fade out smoothly over the lower half of their band
            float haze = 1.0F - Noise.smooth(0.5F, 1.0F, v[i]);
            // The size weighting reaches full strength at about size 1.84. The smallest stars get
            // 0.566.
            float a = alpha * twinkle * haze * Math.min(1.0F, 0.3F + size[i] * 0.38F);
            if (a <= 0.02F) continue;
            float s = size[i] * px;
            int c = ColorUtil.fade(tint[i], a), clear = c & 0xFFFFFF;
            b.disc(x, y, Math.max(1.3F * px, s * 1.3F), c, clear, 6);
            if (size[i] > 1.6F) {
                float core = s * 0.45F;
                b.rect(x - core, y - core, core * 2.0F, core * 2.0F, c, c, c, c);
            }
            if (size[i] > 2.3F) {
                float gl = s * 3.2F * twinkle;
                int cg = ColorUtil.fade(tint[i], a * 0.55F), cc = cg & 0xFFFFFF;
                // Each glint arm is opaque at the center and transparent at its tip.
                b.rect(x - gl, y - px * 0.5F, gl, px, cc, cg, cg, cc);
                b.rect(x, y - px * 0.5F, gl, px, cg, cc, cc, cg);
                b.rect(x - px * 0.5F, y - gl, px, gl, cc, cc, cg, cg);
                b.rect(x - px * 0.5F, y, px, gl, cg, cg, cc, cc);
            }
        }
    }
}
