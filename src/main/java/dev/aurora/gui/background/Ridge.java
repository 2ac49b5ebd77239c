package dev.aurora.gui.background;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A reusable scratch outline: left to right (x, y) vertices. Clearing keeps the arrays, which
 * only grow (doubling) when more vertices are added than they can hold.
 */
final class Ridge {
    /**
     * Starting capacity. add doubles it on demand, so the length is never zero and doubling always
     * grows it.
     */
    private float[] xs = new float[512];
    private float[] ys = new float[512];
    private int n;
    private float minY, maxY;

    /** Starts a fresh outline, keeping the arrays for reuse. */
    Ridge clear() {
        n = 0;
        // These sentinels let the first add set both bounds. With no vertices, top and bottom stay
        // at these extremes.
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        return this;
    }

    void add(float x, float y) {
        if (n == xs.length) {
            xs = Arrays.copyOf(xs, n * 2);
            ys = Arrays.copyOf(ys, n * 2);
        }
        xs[n] = x;
        ys[n] = y;
        n++;
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    int size() {
        return n;
    }

    float x(int i) {
        return xs[i];
    }

    float y(int i) {
        return ys[i];
    }

    /** Smallest y added since the last {@link #clear}. */
    float top() {
        return minY;
    }

    /** Largest y added since the last {@link #clear}. */
    float bottom() {
        return maxY;
    }

    /** Linearly interpolated height at {@code x}, found by binary search; clamped to the end points. */
    float yAt(float x) {
        if (n == 0) return 0.0F;
        int lo = 0, hi = n - 1;
        // Assumes vertices were added in ascending x, which the binary search below also relies
        // on.
        if (x <= xs[0]) return ys[0];
        if (x >= xs[hi]) return ys[hi];
        // Keeps xs[lo] <= x < xs[hi], so the loop ends with x inside a single segment.
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (xs[mid] <= x) lo = mid; else hi = mid;
        }
        float span = xs[hi] - xs[lo];
        // Two vertices at the same x give a zero span, so the lower index's height is used instead
        // of dividing by zero.
        float t = span <= 0.0F ? 0.0F : (x - xs[lo]) / span;
        return ys[lo] + (ys[hi] - ys[lo]) * t;
    }

    /** The graded color law shared by fills and reflections: {@code top} at yTop to {@code low} at yLow. */
    private static int shade(float y, float yTop, int top, float yLow, int low) {
        float t = (y - yTop) / (yLow - yTop);
        return ColorUtil.lerp(top, low, t);
    }

    /**
     * Slope-aware anti-aliasing width: one pixel measured along the segment, so it grows with
     * steepness, capped at eight pixels.
     */
    private static float fringe(Frame f, float x0, float y0, float x1, float y1) {
        // The floor on the run stops a vertical or zero-width segment from dividing by zero. A
        // slope of 1 gives about 1.41 times px, and the cap is reached near a slope of 7.94.
        float slope = (y1 - y0) / Math.max(0.0001F, x1 - x0);
        return Math.min(f.px() * (float) Math.sqrt(1.0F + slope * slope), f.px() * 8.0F);
    }

    /** Gradient column fills plus an anti-aliased top fringe faded to transparent of the rim color. */
    void fill(Render2D.Batch b, Frame f, float dx, float dy, float bottom, float yTop, int top, float yLow, int low) {
        // the fill runs down to {@code bottom}; below the fade line (clamped to the bottom) it is
        // flat, and consecutive flat columns are merged into a single rect
        float split = Math.min(bottom, yLow);
        // NaN means no run of flat columns is open.
        float runStart = Float.NaN, runEnd = 0.0F;
        for (int i = 0; i + 1 < n; i++) {
            float x0 = xs[i] + dx, x1 = xs[i + 1] + dx;
            // Skips segments wholly off screen and any whose x does not increase.
            if (x1 < 0 || x0 > f.w() || x1 <= x0) continue;

            float y0 = ys[i] + dy, y1 = ys[i + 1] + dy;
            int c0 = shade(y0, yTop, top, yLow, low);
            int c1 = shade(y1, yTop, top, yLow, low);
            float s0 = Math.min(bottom, Math.max(y0, yLow)), s1 = Math.min(bottom, Math.max(y1, yLow));
            // the gradient quad is skipped where the segment lies at or below the fade line
            if (y0 < s0 || y1 < s1) b.quad(x0, y0, c0, x1, y1, c1, x1, s1, low, x0, s0, low);

            // Both ends sit on the split, so the column below is a plain rect of low from split to
            // bottom and can join the run.
            if (s0 == split && s1 == split) {
                if (Float.isNaN(runStart)) runStart = x0;
                runEnd = x1;
            } else {
                // The open run is drawn before this column breaks it.
                if (!Float.isNaN(runStart)) {
                    b.rect(runStart, split, runEnd - runStart, bottom - split, low, low, low, low);
                    runStart = Float.NaN;
                }
                b.quad(x0, s0, low, x1, s1, low, x1, bottom, low, x0, bottom, low);
            }

            float fr = fringe(f, x0, y0, x1, y1);
            // Masking off the alpha keeps the edge color's RGB, so the fringe fades to transparent
            // rather than toward black.
            b.quad(x0, y0 - fr, c0 & 0xFFFFFF, x1, y1 - fr, c1 & 0xFFFFFF, x1, y1, c1, x0, y0, c0);
        }
        // Draws a run still open after the last segment.
        if (!Float.isNaN(runStart)) {
            b.rect(runStart, split, runEnd - runStart, bottom - split, low, low, low, low);
        }
    }

    /**
     * Gradient reflection: the outline mirrored below {@code water}, squashed by {@code squash}
     * and faded by {@code alpha}, with an anti-aliased fringe along its lower edge.
     */
    void reflect(Render2D.Batch b, Frame f, float dx, float dy, float water, float squash,
                 float yTop, int top, float yLow, int low, float alpha) {
        int flat = ColorUtil.fade(low, alpha);
        // mirrored position of the fade line; flat columns reaching it are merged into one rect
        float split = water + (water - Math.min(water, yLow)) * squash;
        float runStart = Float.NaN, runEnd = 0.0F;
        for (int i = 0; i + 1 < n; i++) {
            float x0 = xs[i] + dx, x1 = xs[i + 1] + dx;
            if (x1 < 0 || x0 > f.w() || x1 <= x0) continue;

            // Points below the water line are clamped to it, so they reflect with zero height.
            float y0 = Math.min(water, ys[i] + dy), y1 = Math.min(water, ys[i + 1] + dy);
            // Mirrors about the water, scaled: y 350 with water 400 and squash 0.5 lands at 425.
            float r0 = water + (water - y0) * squash, r1 = water + (water - y1) * squash;
            float m0 = water + (water - Math.min(water, Math.max(y0, yLow))) * squash;
            float m1 = water + (water - Math.min(water, Math.max(y1, yLow))) * squash;
            int c0 = ColorUtil.fade(shade(y0, yTop, top, yLow, low), alpha);
            int c1 = ColorUtil.fade(shade(y1, yTop, top, yLow, low), alpha);

            if (m0 == split && m1 == split) {
                if (Float.isNaN(runStart)) runStart = x0;
                runEnd = x1;
            } else {
                if (!Float.isNaN(runStart)) {
                    b.rect(runStart, water, runEnd - runStart, split - water, flat, flat, flat, flat);
                    runStart = Float.NaN;
                }
                b.quad(x0, water, flat, x1, water, flat, x1, m1, flat, x0, m0, flat);
            }

            if (r0 > m0 || r1 > m1)
                b.quad(x0, m0, flat, x1, m1, flat, x1, r1, c1, x0, r0, c0);

            float fr = fringe(f, x0, r0, x1, r1);
            b.quad(x0, r0, c0, x1, r1, c1, x1, r1 + fr, c1 & 0xFFFFFF, x0, r0 + fr, c0 & 0xFFFFFF);
        }
        if (!Float.isNaN(runStart)) {
            b.rect(runStart, water, runEnd - runStart, split - water, flat, flat, flat, flat);
        }
    }

    /** Geometric spruce of stacked tiers: the canopy's height above its foot at distance {@code d}, or -1. */
    static float spruce(float d, float halfW, float height, int tiers) {
        d = Math.abs(d);
        // -1 means there is no canopy at this distance.
        if (d >= halfW) return -1.0F;
        float best = -1.0F;
        for (int k = 0; k < tiers; k++) {
            float frac = (k + 1.0F) / tiers;
            // Lower tiers are wider and start lower. With 4 tiers, the top tier spans 0.49 of
            // halfW and runs from the full height down to 0.675 of it. The bottom tier spans all
            // of halfW and runs from 0.385 down to 0.
            float w = halfW * (0.32F + 0.68F * frac), top = height * (1.0F - k * (0.82F / tiers));
            float bot = height * (1.0F - frac) * 0.9F;
            if (d < w) best = Math.max(best, top - (top - bot) * (d / w));
        }
        return best;
    }

    /** One conifer for {@link #forest}. */
    record Tree(float x, float halfWidth, float height, int tiers) {}

    /**
     * Fills this outline with a treeline: {@code ground} sampled every {@code step}, raised by any
     * nearby tree ({@link #spruce}). {@code trees} must be sorted by x; each tree's own x is added
     * as an extra vertex so its tip is not skipped between samples.
     */
    void forest(Ridge ground, List<Tree> trees, float x0, float x1, float step) {
        clear();
        int next = 0;
        // Runs up to one step past x1 so the outline covers x1. step must be positive or the loop
        // never ends.
        for (float x = x0; x <= x1 + step; x += step) {
            while (next < trees.size() && trees.get(next).x() < x) {
                Tree tree = trees.get(next++);
                // A tree passed between the previous sample and this one gets its own vertex,
                // which keeps x ascending. A tree exactly on a sample gets none, because the
                // sample already falls on its tip.
                if (tree.x() > x - step) {
                    add(tree.x(), skyline(ground, trees, tree.x(), next - 1));
                }
            }
            add(x, skyline(ground, trees, x, next));
        }
    }

    /** Ground height at {@code x}, raised by the trees within six indices of {@code near}. */
    private static float skyline(Ridge ground, List<Tree> trees, float x, int near) {
        float y = ground.yAt(x);
        // Only trees within six list positions are checked, so a tree further along the list never
        // raises this point, even if its canopy reaches it.
        int from = Math.max(0, near - 6);
        int to = Math.min(trees.size(), near + 6);
        for (int i = from; i < to; i++) {
            Tree tr = trees.get(i);
            float above = spruce(x - tr.x(), tr.halfWidth(), tr.height(), tr.tiers());
            // Smaller y is higher. The canopy is measured from the ground under the trunk, not
            // under x.
            if (above >= 0.0F) y = Math.min(y, ground.yAt(tr.x()) - above);
        }
        return y;
    }
}
