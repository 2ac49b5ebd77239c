/*
 * Draws a night landscape of mountains, aurora and a lake. `build` turns the frame size into
 * ridge, forest and bank outlines and caches them until the size changes. `render` calls it first,
 * then fills and submits several batches back to front: sky and stars, aurora curtains, mountains,
 * water with the mirrored aurora, reflections and mist, and finally the banks and vignette. Each
 * layer gets a parallax offset from the `Frame` at its own depth, and the curtains reuse four
 * scratch arrays that `ensure` grows.
 */
package dev.aurora.gui.background;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A mountain landscape under an aurora sky, reflected in a lake.
 *
 * Silhouette depth comes from three parallax layers of ridges; the waterline
 * is shared by the reflections, water and mist.
 */
final class AuroraScene implements Scene {

    /**
     * Waterline as a fraction of height; for h = 1000 the water starts at y = 655. Ridges,
     * reflections, ripples and mist all measure from it.
     */
    private static final float WATER = 0.655F;
    /**
     * Vertical scale of mirrored geometry. A point 100 units above the water is drawn 78 units
     * below it.
     */
    private static final float SQUASH = 0.78F;

    /**
     * The last stop sits 0.01 h below the waterline, so the sky gradient runs slightly under the
     * water fill. Five stops sit beside the five colors below.
     */
    private static final float[] SKY_STOPS = {0F, 0.24F, 0.44F, 0.58F, WATER + 0.01F};
    private static final int[] SKY_COLORS = {0xFF03040B, 0xFF060A1C, 0xFF0C1431, 0xFF141F47, 0xFF1C2B57};

    /**
     * `far` and `mid` are cleared and refilled in `build`. `shore` and the banks are produced by
     * `forest`.
     */
    private final Ridge far = new Ridge();
    private final Ridge mid = new Ridge();
    private final Ridge shore = new Ridge();
    private final Ridge bankLeft = new Ridge();
    private final Ridge bankRight = new Ridge();

    private final StarField stars = new StarField(7, 0xFFFFE8C8, 0xFFCFE0FF);
    /**
     * Both start at -1 so the first call to `build` never matches the cached size.
     */
    private float builtW = -1;
    private float builtH = -1;

    /**
     * The aurora's base green is pulled 30% toward the theme accent. It is recomputed on each
     * call, so a theme change shows on the next frame.
     */
    private static int low() {
        return ColorUtil.lerp(0xFF3DFFA8, Theme.accent(), 0.3F);
    }

    private static int high() {
        return ColorUtil.lerp(0xFF9D6BFF, Theme.accent2(), 0.3F);
    }

    /**
     * Rebuilds the outlines only when width or height differ from the last build. `step` is at
     * least 2.5 device pixels or h/320; for h = 960 and px = 1 that gives max(2.5, 3) = 3.
     */
    private void build(Frame f) {
        if (f.w() == builtW && f.h() == builtH) return;
        builtW = f.w();
        builtH = f.h();
        // The outlines extend 1.3 margins beyond both screen edges.
        float w = f.w(), h = f.h(), m = f.margin() * 1.3F;
        float water = h * WATER;
        float step = Math.max(f.px() * 2.5F, h / 320F);

        far.clear();
        mid.clear();
        Ridge ground = new Ridge();
        // Runs one step past w + m so the last sample lies beyond the right edge.
        for (float x = -m; x <= w + m + step; x += step) {
            // Centred and divided by height, so the noise features keep their shape and stay
            // centred when the window is resized.
            float u = (x - w * 0.5F) / h;
            // Far peaks: ridged noise scaled by a slower range envelope.
            float peaks = (float) Math.pow(Noise.ridged(u * 1.45F + 4.2F, 11, 6), 1.4);
            float range = 0.68F + 0.32F * Noise.fbm(u * 0.45F + 2.0F, 12, 2);
            // Far peaks rise 0.05 h above the water, plus up to 0.30 h more. With peaks and range
            // both 1 they reach 0.35 h.
            far.add(x, water - h * (0.05F + 0.30F * peaks * range));

            float near = (float) Math.pow(Noise.ridged(u * 2.3F + 9.0F, 21, 5), 1.3);
            // Mid ridges rise 0.015 h plus up to 0.10 h more, so they stay well below the far
            // peaks.
            mid.add(x, water - h * (0.015F + 0.10F * near));

            // Low ground just above the water that carries the shoreline forest.
            ground.add(x, water - h * (0.003F + 0.012F * Noise.fbm(u * 3.0F, 31, 3)));
        }
        // Walks along x placing trees where the `density` noise exceeds 0.36. `k` indexes the
        // per-tree hashes for width, height and spacing.
        List<Ridge.Tree> trees = new ArrayList<>();
        int k = 0;
        for (float x = -m; x < w + m; k++) {
            float u = (x - w * 0.5F) / h;
            float density = Noise.fbm(u * 1.3F + 5.0F, 32, 3);
            float half = h * (0.0055F + 0.0050F * Noise.hash(k, 33));
            if (density > 0.36F) {
                // Height is scaled by a factor from 0.35 to 1.0 as `smooth` goes from 0 to 1 over
                // densities 0.36 to 0.60, so trees near the forest's edge come out shorter.
                float th = h * (0.014F + 0.030F * Noise.hash(k, 34))
                        * (0.35F + 0.65F * Noise.smooth(0.36F, 0.60F, density));
                trees.add(new Ridge.Tree(x, half, th, 3));
            }
            // x advances whether or not a tree was placed. The step of 1.05–1.95 half widths makes
            // neighbouring trees overlap.
            x += half * (1.05F + 0.90F * Noise.hash(k, 35));
        }
        // A finer sampling step for the forest outlines than the `step` used for ridges.
        float fine = Math.max(f.px() * 1.5F, h / 600F);
        shore.forest(ground, trees, -m, w + m, fine);

        // Banks: side silhouettes carrying a few large trees each.
        Ridge leftGround = new Ridge();
        Ridge rightGround = new Ridge();
        // Both bank grounds start 0.02 h below the bottom edge. The left bank's `smooth` has
        // reversed edges, so it rises toward the left; the right bank rises between 0.68 w and
        // 0.86 w.
        for (float x = -m; x <= w + m + step; x += step) {
            float u = (x - w * 0.5F) / h;
            float rough = h * 0.020F * Noise.fbm(u * 4.0F + 1.0F, 41, 3);
            leftGround.add(x, h * 1.02F - h * 0.075F * Noise.smooth(w * 0.24F, w * 0.06F, x) - rough);
            rightGround.add(x, h * 1.02F - h * 0.11F * Noise.smooth(w * 0.68F, w * 0.86F, x) - rough);
        }
        // Hand-placed trees on each bank, given as x, half width, height and a count passed
        // through to `Ridge.Tree`.
        List<Ridge.Tree> left = List.of(
                new Ridge.Tree(-w * 0.010F, h * 0.075F, h * 0.30F, 7),
                new Ridge.Tree(w * 0.050F, h * 0.050F, h * 0.17F, 5),
                new Ridge.Tree(w * 0.105F, h * 0.032F, h * 0.08F, 4));
        List<Ridge.Tree> right = List.of(
                new Ridge.Tree(w * 0.780F, h * 0.035F, h * 0.09F, 4),
                new Ridge.Tree(w * 0.840F, h * 0.062F, h * 0.27F, 6),
                new Ridge.Tree(w * 0.905F, h * 0.088F, h * 0.43F, 8),
                new Ridge.Tree(w * 0.965F, h * 0.068F, h * 0.31F, 7),
                new Ridge.Tree(w + h * 0.030F, h * 0.075F, h * 0.36F, 7));
        // Each bank's forest covers only its own side: up to 0.30 w on the left and from 0.62 w on
        // the right.
        bankLeft.forest(leftGround, left, -m, w * 0.30F, fine);
        bankRight.forest(rightGround, right, w * 0.62F, w + m, fine);
    }

    @Override
    public void render(Frame f) {
        // Runs first so the outlines match the current size before anything is drawn.
        build(f);
        float w = f.w(), h = f.h(), water = h * WATER;
        float auroraX = f.shiftX(0.10F), auroraY = f.shiftY(0.10F);

        Render2D.Batch b = Render2D.batch();

        // Sky + aurora haze.
        Scene.sky(b, f, SKY_STOPS, SKY_COLORS);
        // A haze mixed from the two aurora colors at 9% opacity.
        int glow = ColorUtil.fade(ColorUtil.lerp(low(), high(), 0.35F), 0.09F);
        // `glow & 0xFFFFFF` keeps the color with zero alpha, so the haze fades in from 0.10 h down
        // to 0.32 h.
        b.vertical(0F, h * 0.10F, w, h * 0.22F, glow & 0xFFFFFF, glow);
        // From 0.32 h down to the waterline, the haze fades to 40% of its strength.
        b.vertical(0F, h * 0.32F, w, water - h * 0.32F, glow, ColorUtil.fade(glow, 0.40F));

        // Depths of 0.03–0.04 let the sky details move far less than the mountains.
        milkyWay(b, f, f.shiftX(0.03F), f.shiftY(0.03F));
        stars.draw(b, f, StarField.density(f, 115F), water, f.shiftX(0.04F), f.shiftY(0.04F), 1F);
        meteor(b, f, f.shiftX(0.04F), f.shiftY(0.04F));
        // Submitted before the curtains, so the stars sit behind the aurora.
        b.submit(f.g());

        // Aurora curtains are translucent and must sit under the mountains.
        b = Render2D.batch();
        curtains(b, f, auroraX, auroraY, false, water, 1F);
        b.submit(f.g());

        // Mountain silhouettes, far to near.
        float farX = f.shiftX(0.22F), midX = f.shiftX(0.36F), shoreX = f.shiftX(0.50F);
        int farTop = ColorUtil.lerp(0xFF34477E, low(), 0.10F);
        b = Render2D.batch();
        // Each fill reaches one unit past the waterline so it meets the water fill below.
        far.fill(b, f, farX, 0, water + 1, far.top(),
                farTop, far.top() + h * 0.14F, 0xFF0D1434);
        mid.fill(b, f, midX, 0, water + 1, mid.top(),
                0xFF141C3D, water, 0xFF090D20);
        shore.fill(b, f, shoreX, 0, water + 1, shore.top(),
                0xFF05070F, water, 0xFF04060D);
        b.submit(f.g());

        // Water surface with the mirrored aurora.
        b = Render2D.batch();
        // Covers from the waterline to one unit past the bottom edge.
        b.vertical(0F, water, w, h - water + 1F, 0xFF121C40, 0xFF03050B);
        // Mirrored curtains at 42% of their sky brightness.
        curtains(b, f, auroraX, auroraY, true, water, 0.42F);
        b.submit(f.g());

        // Reflections, shoreline light, ripples and shore mist.
        b = Render2D.batch();
        // Reflections use the same shifts as the fills, so each one stays under its ridge.
        far.reflect(b, f, farX, 0, water, SQUASH, far.top(),
                ColorUtil.lerp(farTop, 0xFF0A1230, 0.45F), far.top() + h * 0.14F, 0xFF0A1029, 1F);
        mid.reflect(b, f, midX, 0, water, SQUASH, mid.top(),
                0xFF0B1128, water, 0xFF070A1A, 1F);
        shore.reflect(b, f, shoreX, 0, water, SQUASH, shore.top(),
                0xFF04060D, water, 0xFF04060D, 1F);
        int edge = ColorUtil.fade(ColorUtil.lerp(low(), 0xFFFFFFFF, 0.5F), 0.22F);
        b.vertical(0F, water, w, f.px() * 1.5F, edge, edge & 0xFFFFFF);
        ripples(b, f, water, shoreX);
        mist(b, f, water, midX);
        b.submit(f.g());

        // Banks last, so close trunks occlude the ridges and water behind them.
        b = Render2D.batch();
        // Full depth, so the banks move the most with the pointer.
        float bankX = f.shiftX(1.0F);
        bankLeft.fill(b, f, bankX, 0, h + 2, bankLeft.top(), 0xFF060914, h, 0xFF020307);
        bankRight.fill(b, f, bankX, 0, h + 2, bankRight.top(), 0xFF060914, h, 0xFF020307);
        // Added to the last batch, so it darkens the banks as well.
        Scene.vignette(b, f, 0xFF000000, 0.35F, 0.55F, 0.30F);
        b.submit(f.g());
    }

    /**
     * A diagonal band of faint star dust; a noise field breaks it into clouds
     * and dark lanes.
     */
    private static void milkyWay(Render2D.Batch b, Frame f, float dx, float dy) {
        // The band runs from above the top-right corner toward the lower left. (nx, ny) is the
        // unit normal used to widen it to either side.
        float w = f.w(), h = f.h();
        float ax = w * 0.98F + dx, ay = -h * 0.06F + dy;
        float bx = w * 0.12F + dx, by = h * 0.66F + dy;
        float len = (float) Math.hypot(bx - ax, by - ay);
        float nx = -(by - ay) / len, ny = (bx - ax) / len;
        final int color = 0xFFC2BCFF, segments = 36;
        for (int i = 0; i < segments; i++) {
            float s0 = (float) i / segments, s1 = (i + 1F) / segments;
            float x0 = ax + (bx - ax) * s0, y0 = ay + (by - ay) * s0;
            float x1 = ax + (bx - ax) * s1, y1 = ay + (by - ay) * s1;
            // The half width of each end varies between 0.045 h and 0.095 h along the band.
            float w0 = h * (0.045F + 0.050F * Noise.fbm(s0 * 5F, 120, 3));
            float w1 = h * (0.045F + 0.050F * Noise.fbm(s1 * 5F, 120, 3));
            // Alpha is at most 0.075, and noise thins some stretches to nothing.
            int c0 = ColorUtil.fade(color, 0.075F * Noise.smooth(0.25F, 0.70F, Noise.fbm(s0 * 3.5F + 3F, 121, 3)));
            int c1 = ColorUtil.fade(color, 0.075F * Noise.smooth(0.25F, 0.70F, Noise.fbm(s1 * 3.5F + 3F, 121, 3)));
            // Two quads per segment: the spine is opaque and both outer edges are transparent, so
            // the band fades outward on each side.
            b.quad(x0 + nx * w0, y0 + ny * w0, c0 & 0xFFFFFF, x1 + nx * w1, y1 + ny * w1,
                    c1 & 0xFFFFFF, x1, y1, c1, x0, y0, c0);
            b.quad(x0, y0, c0, x1, y1, c1, x1 - nx * w1, y1 - ny * w1,
                    c1 & 0xFFFFFF, x0 - nx * w0, y0 - ny * w0, c0 & 0xFFFFFF);
        }
    }

    /**
     * A deterministic shooting star. The timing, origin, angle and duration are
     * all hashed from the current 8.5-second epoch, so it appears at random-looking
     * intervals.
     */
    private static void meteor(Render2D.Batch b, Frame f, float dx, float dy) {
        final float period = 8.5F;
        float t = f.time();
        // `k` numbers the 8.5-second epochs. With hash values in 0..1, the latest start is 6.9 s
        // and the longest duration 1.3 s, so the meteor ends by 8.2 s, inside its epoch.
        int k = (int) Math.floor(t / period);
        float start = Noise.hash(k, 90) * (period - 1.6F);
        float duration = 0.80F + 0.50F * Noise.hash(k, 91);
        float p = (t - k * period - start) / duration;
        // Outside its window in the epoch, nothing is drawn.
        if (p < 0F || p > 1F) return;

        float w = f.w(), h = f.h();
        float sx = w * (0.32F + 0.60F * Noise.hash(k, 92)) + dx;
        float sy = h * (0.04F + 0.20F * Noise.hash(k, 93)) + dy;
        // Angles of 148–170° give a negative cos and a positive sin, so the meteor moves left and
        // down on screen.
        double angle = Math.toRadians(148F + 22F * Noise.hash(k, 94));
        float dirX = (float) Math.cos(angle);
        float dirY = (float) Math.sin(angle);
        float travel = h * (0.28F + 0.18F * Noise.hash(k, 95));
        // Ease-out: at p = 0.5 the head has covered 75% of its travel.
        float eased = 1F - (1F - p) * (1F - p);
        float hx = sx + dirX * travel * eased;
        float hy = sy + dirY * travel * eased;
        // Zero at both ends and 1 at mid-flight. It scales brightness and the tail, which is at
        // most 0.16 h long.
        float fade = (float) Math.sin(Math.PI * p);
        float tail = h * 0.16F * fade;
        float tx = hx - dirX * tail;
        float ty = hy - dirY * tail;
        float nx = -dirY, ny = dirX, px = f.px();
        int head = ColorUtil.fade(0xFFFFFFFF, fade);
        int halo = ColorUtil.fade(0xFFBFE6FF, fade * 0.30F);
        // A halo 4 px either side of the head and a core 1.1 px either side, both tapering to the
        // tail point.
        b.triangle(hx + nx * px * 4F, hy + ny * px * 4F, halo,
                hx - nx * px * 4F, hy - ny * px * 4F, halo, tx, ty, halo & 0xFFFFFF);
        b.triangle(hx + nx * px * 1.1F, hy + ny * px * 1.1F, head,
                hx - nx * px * 1.1F, hy - ny * px * 1.1F, head, tx, ty, 0xFFFFFF);
        b.disc(hx, hy, px * 6F, ColorUtil.fade(0xFFDDF2FF, fade * 0.7F), 0xDDF2FF, 10);
    }

    // Scratch space for the curtains, reused across frames.
    private float[] base = new float[0];
    private float[] height = new float[0];
    private float[] light = new float[0];
    private float[] rays = new float[0];

    /**
     * Grows all four arrays together, and only when they are too small; they never shrink. Their
     * contents are overwritten for each sheet.
     */
    private void ensure(int size) {
        if (base.length < size) {
            base = new float[size];
            height = new float[size];
            light = new float[size];
            rays = new float[size];
        }
    }

    /**
     * Three layered aurora sheets: a rippling base line with rays running up
     * from it, a translucent body, and a brighter edge that falls away to
     * nothing just below. When mirrored, the geometry is flipped and squashed
     * about the waterline.
     */
    private void curtains(Render2D.Batch b, Frame f, float dx, float dy,
            boolean mirror, float water, float alpha) {
        float w = f.w(), h = f.h(), t = f.time();
        int low = low(), high = high();
        int middle = ColorUtil.lerp(low, high, 0.50F);
        // The column count is clamped to 90..420. For w = 1920 and px = 1, 1920 / 4 = 480, which
        // clamps to 420; for w = 800 it is 200.
        int cols = Math.max(90, Math.min(420, Math.round(w / Math.max(1.6F, f.px() * 4F))));
        float step = w / cols;
        // `cols` columns need `cols + 1` edge samples.
        ensure(cols + 1);

        for (int r = 0; r < 3; r++) {
            // Each successive sheet is dimmer.
            float strength = r == 0 ? 1F : r == 1 ? 0.78F : 0.58F;
            for (int i = 0; i <= cols; i++) {
                float u = (i * step - dx - w * 0.5F) / h;
                float wave = (float) Math.sin(u * (1.7F + 0.45F * r) + t * (0.05F + 0.025F * r) + r * 2.1F);
                float fold = (float) Math.sin(u * (6.2F + r) + t * (0.11F + 0.03F * r) + r * 1.3F);
                float drift = Noise.fbm(u * 1.2F + t * 0.02F + r * 7.3F, 40 + r, 3) - 0.5F;
                // The base line starts lower for each later sheet, rises toward the right by 0.07
                // h per unit of u, and ripples with the waves and noise.
                base[i] = h * (0.25F + 0.07F * r) - h * 0.07F * u
                        + h * 0.045F * wave + h * 0.022F * fold + h * 0.06F * drift + dy;

                float section = Noise.smooth(0.36F, 0.68F,
                        Noise.fbm(u * 0.8F - t * 0.016F + r * 3.7F, 50 + r, 3));
                float ray = Noise.fbm(u * 15F + t * (r % 2 == 0 ? 0.20F : -0.16F), 60 + r, 3);
                float flicker = 0.88F + 0.12F * (float) Math.sin(t * 1.1F + u * 7F + r);
                rays[i] = ray;
                // Clamped to 1, then scaled by `alpha`, so the mirrored pass is dimmer.
                light[i] = Math.min(1F, section * (0.35F + 0.80F * ray) * flicker * strength * 1.15F) * alpha;
                // Brighter rays reach further up.
                height[i] = h * (0.10F + 0.13F * Noise.fbm(u * 2.2F + r * 5F + t * 0.03F, 70 + r, 2))
                        * (0.55F + 0.65F * ray);
            }

            for (int i = 0; i < cols; i++) {
                float aL = light[i], aR = light[i + 1];
                // Skips columns too faint to see on both sides.
                if (aL < 0.004F && aR < 0.004F) continue;
                float x0 = i * step, x1 = x0 + step;
                int edgeL = ColorUtil.fade(ColorUtil.lerp(low, 0xFFFFFFFF, 0.32F * rays[i]), Math.min(1F, aL));
                int edgeR = ColorUtil.fade(ColorUtil.lerp(low, 0xFFFFFFFF, 0.32F * rays[i + 1]), Math.min(1F, aR));
                int midL = ColorUtil.fade(middle, aL * 0.48F);
                int midR = ColorUtil.fade(middle, aR * 0.48F);
                // Transparent versions of `high` and `low` for the top and bottom of the sheet.
                int top = high & 0xFFFFFF, under = low & 0xFFFFFF;
                float bL = base[i], bR = base[i + 1];
                // The body/edge split sits 30% of the ray height above the base line.
                float kL = bL - height[i] * 0.30F, kR = bR - height[i + 1] * 0.30F;

                // The three bands are: the fading ray top down to the split, the body down to the
                // base line, then a bright edge that fades out 0.011 h below it.
                band(b, mirror, water, x0, x1, bL - height[i], bR - height[i + 1], top, top, kL, kR, midL, midR);
                band(b, mirror, water, x0, x1, kL, kR, midL, midR, bL, bR, edgeL, edgeR);
                band(b, mirror, water, x0, x1, bL, bR, edgeL, edgeR, bL + h * 0.011F, bR + h * 0.011F, under, under);
            }
        }
    }

    /**
     * The mirror maps y to water + (water − y) · SQUASH; with water at 655, y = 555 lands at 733.
     */
    private static void band(Render2D.Batch b, boolean mirror, float water, float x0, float x1,
            float topL, float topR, int cTopL, int cTopR, float botL, float botR, int cBotL, int cBotR) {
        if (mirror) {
            topL = water + (water - topL) * SQUASH;
            topR = water + (water - topR) * SQUASH;
            botL = water + (water - botL) * SQUASH;
            botR = water + (water - botR) * SQUASH;
        }
        b.quad(x0, topL, cTopL, x1, topR, cTopR, x1, botR, cBotR, x0, botL, cBotL);
    }

    /**
     * Short horizontal glints that sway sideways and pulse; some are dark,
     * most are light.
     */
    private static void ripples(Render2D.Batch b, Frame f, float water, float dx) {
        float w = f.w(), h = f.h(), t = f.time(), px = f.px(), m = f.margin();
        int light = ColorUtil.lerp(low(), 0xFFFFFFFF, 0.55F);
        for (int i = 0; i < 70; i++) {
            // Raising the hash to the power 1.6 favours small depths, so more glints sit near the
            // waterline. Depth also sets length, thickness, brightness and parallax share.
            float depth = (float) Math.pow(Noise.hash(i, 100), 1.6);
            float y = water + (h - water) * (0.015F + 0.985F * depth);
            float len = h * (0.015F + 0.090F * Noise.hash(i, 101)) * (0.35F + 0.65F * depth);
            // The glints are spread across the width plus both margins and sway by up to 0.012 h.
            float x = Noise.hash(i, 102) * (w + 2F * m) - m + dx * (0.6F + 0.4F * depth)
                    + (float) Math.sin(t * 0.30F + i) * h * 0.012F;
            float pulse = 0.5F + 0.5F * (float) Math.sin(t * (0.5F + Noise.hash(i, 103)) + i * 1.7F);
            float thick = px * (1F + 1.6F * depth);
            // A hash below 0.4 makes a dark glint; the rest are light.
            int c = Noise.hash(i, 104) < 0.4F
                    ? ColorUtil.fade(0xFF000000, 0.30F * (0.5F + 0.5F * pulse))
                    : ColorUtil.fade(light, (0.05F + 0.13F * pulse) * (0.45F + 0.55F * depth));
            int clear = c & 0xFFFFFF;
            // Two halves, each opaque at the centre and fading to transparent toward its end.
            b.rect(x - len / 2F, y, len / 2F, thick, clear, c, c, clear);
            b.rect(x, y, len / 2F, thick, c, clear, clear, c);
        }
    }

    /** Two bands of shoreline mist drifting in opposite directions. */
    private static void mist(Render2D.Batch b, Frame f, float water, float dx) {
        float w = f.w(), h = f.h(), t = f.time(), m = f.margin();
        int tint = ColorUtil.lerp(0xFFB4C3EA, low(), 0.25F);
        int cols = 56;
        // The columns span the width plus both margins.
        float step = (w + 2F * m) / cols;
        for (int band = 0; band < 2; band++) {
            float y = water - h * 0.010F + band * h * 0.022F;
            float half = h * (0.016F + 0.006F * band);
            float dir = band == 0 ? 1F : -1F;
            for (int i = 0; i < cols; i++) {
                // Columns move with the parallax, but density is sampled at x0 − dx, so the
                // streaks stay attached to the columns.
                float x0 = -m + i * step + dx;
                float x1 = x0 + step;
                // Alpha comes from `density`, at most 0.15. Each band is opaque along its centre
                // line and fades out above and below.
                int c0 = ColorUtil.fade(tint, density(x0 - dx, w, h, t, dir, band));
                int c1 = ColorUtil.fade(tint, density(x1 - dx, w, h, t, dir, band));
                b.rect(x0, y - half, step, half, c0 & 0xFFFFFF, c1 & 0xFFFFFF, c1, c0);
                b.rect(x0, y, step, half, c0, c1, c1 & 0xFFFFFF, c0 & 0xFFFFFF);
            }
        }
    }

    /** Mist occupies streaks rather than forming a uniform fog bank. */
    private static float density(float x, float w, float h, float t, float dir, int band) {
        // Centred and scaled by height like the ridges. `dir` makes the two bands drift in
        // opposite directions over time.
        float u = (x - w * 0.5F) / h;
        return 0.15F * Noise.smooth(0.30F, 0.75F,
                Noise.fbm(u * 1.8F + t * 0.02F * dir + band * 4, 80 + band, 3));
    }
}
