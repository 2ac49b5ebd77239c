/*
 * Draws an animated sunset backdrop in three batches, with clouds drawn directly between the first
 * two. The first batch holds the sky, sun and rays; the second holds birds, five parallax ridge
 * layers and a watchtower; the third holds a dark foreground with fireflies and a vignette. Ridge
 * outlines and tree placement are built by build only when the frame size changes and are kept in
 * the layers, foreground and tower fields, so render calls build before reading them. Animated
 * elements are recomputed from the frame time each call, and parallax comes from Frame.shiftX with
 * a per-element depth factor.
 */
package dev.aurora.gui.background;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/** Sunset — glowing sun, stacked mountain ridges, and pine forests that thicken toward the front. */
final class SunsetScene implements Scene {

    /**
     * Gradient stops as fractions of frame height, paired index by index with SKY_COLORS; the last
     * stop is where render continues the final color down to the bottom.
     */
    private static final float[] SKY_STOPS = {0.00f, 0.20f, 0.36f, 0.48f, 0.56f, 0.62f, 0.72f};
    private static final int[]   SKY_COLORS = {
        0xFF1C1640, 0xFF3D2366, 0xFF7E3A78, 0xFFC9566E, 0xFFF0805C, 0xFFFFB36E, 0xFFFFD99B
    };

    /**
     * Per-layer parameters, back (0) to front (4): BASE is the mean ridge line as a fraction of
     * height, AMP the noise amplitude, TOP and FOG the colors at the ridge top and at the zone
     * bottom, DEPTH the parallax factor. Every array must match BASE's length, since layers is
     * sized from it.
     */
    private static final float[] BASE  = {0.585f, 0.630f, 0.690f, 0.765f, 0.860f};
    private static final float[] AMP   = {0.070f, 0.065f, 0.060f, 0.055f, 0.050f};
    private static final int[]   TOP   = {0xFFD9786F, 0xFFB45A73, 0xFF84406F, 0xFF552A5E, 0xFF2C163B};
    private static final int[]   FOG   = {0xFFF6B48C, 0xFFE18F84, 0xFFB86C80, 0xFF7F4872, 0xFF48264F};
    private static final float[] DEPTH = {0.14f, 0.24f, 0.36f, 0.52f, 0.72f};
    /** Tree size (fraction of height) per layer; 0 = bare ridge. */
    private static final float[] TREES = {0f, 0f, 0.011f, 0.020f, 0.034f};
    /**
     * Layer whose ridge carries the tower and whose forest is cleared around it.
     */
    private static final int TOWER_LAYER = 2;

    /**
     * Filled with empty ridges by the constructor so build can call forest on them; bare layers
     * are replaced outright by their built ridge.
     */
    private final Ridge[] layers = new Ridge[BASE.length];
    private final Ridge foreground = new Ridge();
    private float towerX, towerY;
    /**
     * Size the geometry was last built for; -1 forces a build on the first frame.
     */
    private float builtW = -1, builtH = -1;

    SunsetScene() {
        for (int i = 0; i < layers.length; i++) layers[i] = new Ridge();
    }

    private float sunX(Frame f) {
        return f.w() * 0.68f;
    }

    private void build(Frame f) {
        // Rebuilding is skipped while width and height match the cached size, so noise sampling
        // only runs on resize.
        if (f.w() == builtW && f.h() == builtH) return;
        builtW = f.w();
        builtH = f.h();
        float w = f.w(), h = f.h();
        // Ridges extend a margin past both edges so parallax shifts do not expose their ends; step
        // is the ridge sample spacing and fine the forest outline resolution, each floored by a
        // multiple of the pixel size. For h = 960 and px = 1, step = max(2.5, 3) = 3 and fine =
        // max(1.5, 1.6) = 1.6.
        float m = f.margin() * 1.3f;
        float step = Math.max(f.px() * 2.5f, h / 320);
        float fine = Math.max(f.px() * 1.5f, h / 600);

        towerX = w * 0.82f;

        for (int i = 0; i < layers.length; i++) {
            Ridge ridge = new Ridge();
            for (float x = -m; x <= w + m + step; x += step) {
                // Centering x and dividing by height ties the noise pattern to the frame height;
                // each layer samples its own frequency (1.1 + 0.45 i), offset and seed.
                float u = (x - w * 0.5f) / h;
                float n = Noise.fbm(u * (1.1f + 0.45f * i) + i * 10f, 200 + i, 4);
                // Screen y grows downward, so larger noise values raise the ridge.
                ridge.add(x, h * BASE[i] - h * AMP[i] * n);
            }
            // The tower's ground height is sampled from this layer's bare ridge at towerX.
            if (i == TOWER_LAYER) towerY = ridge.yAt(towerX);

            if (TREES[i] <= 0f) { layers[i] = ridge; continue; }

            List<Ridge.Tree> trees = new ArrayList<>();
            int k = 0;
            // x advances at the end of the body by a hashed spacing proportional to the tree's
            // half-width; k counts candidate slots and seeds the per-tree hashes, so the layout
            // repeats for the same size.
            for (float x = -m; x < w + m; k++) {
                float u = (x - w * 0.5f) / h;
                float density = Noise.fbm(u * 1.6f + i * 3f, 300 + i, 3);
                float hw = TREES[i] * h * (0.45f + 0.20f * Noise.hash(k, 310 + i));
                boolean cleared = i == TOWER_LAYER && Math.abs(x - towerX) < h * 0.030f;
                // Trees appear only where low-frequency density noise exceeds 0.42, giving clumps
                // with gaps, and never within 3% of height from the tower. Height is scaled from
                // 0.4 at density 0.42 up to 1.0 at 0.60, so clumps grow taller toward their dense
                // middles.
                if (density > 0.42f && !cleared) {
                    float th = TREES[i] * h * (1.4f + 1.6f * Noise.hash(k, 320 + i))
                        * (0.4f + 0.6f * Noise.smooth(0.42f, 0.60f, density));
                    // The front layer (index 4) passes 4 as the last argument, the others 3.
                    trees.add(new Ridge.Tree(x, hw, th, i >= 4 ? 4 : 3));
                }
                x += hw * (1.0f + 0.8f * Noise.hash(k, 330 + i));
            }
            layers[i].forest(ridge, trees, -m, w + m, fine);
        }

        // Unfocused low ground with a few pine groups.
        Ridge ground = new Ridge();
        for (float x = -m; x <= w + m + step; x += step) {
            float u = (x - w * 0.5f) / h;
            // Ground sits at 1.03 h, just below the frame bottom, and rises by 0.03 h times the
            // noise value so only its crest shows.
            ground.add(x, h * 1.03f - h * 0.030f * Noise.fbm(u * 3f, 340, 3));
        }
        // Fixed pine groups hug the left and right edges and leave the middle open; the last is
        // placed beyond the right edge so only part of it shows.
        List<Ridge.Tree> stands = List.of(
            new Ridge.Tree(-w * 0.005f, h * 0.085f, h * 0.50f, 8),
            new Ridge.Tree(w * 0.060f, h * 0.050f, h * 0.24f, 5),
            new Ridge.Tree(w * 0.845f, h * 0.042f, h * 0.16f, 4),
            new Ridge.Tree(w * 0.895f, h * 0.070f, h * 0.40f, 7),
            new Ridge.Tree(w * 0.955f, h * 0.090f, h * 0.55f, 9),
            new Ridge.Tree(w + h * 0.050f, h * 0.070f, h * 0.38f, 7)
        );
        foreground.forest(ground, stands, -m, w + m, fine);
    }

    @Override
    public void render(Frame f) {
        build(f);
        float w = f.w(), h = f.h(), px = f.px(), t = f.time();
        float sunX = sunX(f) + f.shiftX(0.06f);
        float sunY = h * 0.575f;
        float sunR = h * 0.060f;

        Render2D.Batch b = Render2D.batch();
        Scene.sky(b, f, SKY_STOPS, SKY_COLORS);
        b.vertical(0, h * SKY_STOPS[SKY_STOPS.length - 1], w, h,
            SKY_COLORS[SKY_COLORS.length - 1], SKY_COLORS[SKY_COLORS.length - 1]);
        // Sun glow + god rays.
        b.disc(sunX, sunY, h * 0.75f, ColorUtil.fade(0xFFFFA36B, 0.24f), 0x00FF8A6B, 64);
        rays(b, f, sunX, sunY);
        // Corona ring + disc.
        b.ring(sunX, sunY, sunR * 0.95f, sunR * 3.2f,
            ColorUtil.fade(0xFFFFE2A8, 0.62f), 0x00FFD08A, 64);
        b.disc(sunX, sunY, sunR, 0xFFFFF4DA, 0xFFFFF4DA, 48);
        b.ring(sunX, sunY, sunR, sunR + px, 0xFFFFF4DA, 0x00FFF4DA, 48);
        // Submitted before clouds because clouds draw straight through f.g(), so this order keeps
        // the sky underneath them.
        b.submit(f.g());

        clouds(f);

        // Birds sit behind the hills.
        b = Render2D.batch();
        // Birds enter this batch before any ridge so the hills cover them.
        birds(b, f);
        for (int i = 0; i < layers.length; i++) {
            Ridge layer = layers[i];
            float dx = f.shiftX(DEPTH[i]);
            // The fog color is reached 2% of height below the layer's mean ridge line, fading each
            // ridge into haze toward its base.
            float zoneBottom = h * BASE[i] + h * 0.020f;
            layer.fill(b, f, dx, 0, h + 2, layer.top(), TOP[i], zoneBottom, FOG[i]);

            if (i == 1) // warm sun glow over the mid haze
                b.disc(sunX, sunY, h * 0.42f, ColorUtil.fade(0xFFFFC890, 0.20f), 0x00FFC890, 48);
            // Drawn right after its layer with the same dx so it moves with its hill and nearer
            // layers cover its base.
            if (i == TOWER_LAYER) tower(b, f, towerX + dx, towerY, TOP[i]);
        }
        b.submit(f.g());

        b = Render2D.batch();
        // Factor 1.0 gives the foreground the strongest parallax; its gradient ends at h.
        foreground.fill(b, f, f.shiftX(1.0f), 0, h + 2, foreground.top(), 0xFF1C0D27, h, 0xFF0F0716);
        fireflies(b, f);
        // Added last so it darkens everything drawn before it.
        Scene.vignette(b, f, 0xFF140820, 0.30f, 0.35f, 0.25f);
        b.submit(f.g());
    }

    private static void rays(Render2D.Batch b, Frame f, float sx, float sy) {
        float t = f.time();
        int rays = 7;
        float len = f.h() * 1.3f;
        for (int k = 0; k < rays; k++) {
            // Seven rays fan at 0.36 rad spacing around straight up (-π/2): k = 3 points up and k
            // = 0 sits 1.08 rad to the left, each swaying by up to 0.05 rad.
            double a = -Math.PI / 2 + (k - (rays - 1) / 2f) * 0.36
                + Math.sin(t * 0.05 + k * 1.3) * 0.05;
            double half = 0.035 + 0.020 * Noise.hash(k, 400);
            // Opacity oscillates between 0.015 and 0.095 with a phase per ray.
            float alpha = 0.055f + 0.040f * (float) Math.sin(t * 0.30 + k * 2.1);
            int c = ColorUtil.fade(0xFFFFE6B0, alpha);
            // The apex keeps the color while the far corners have alpha masked to zero, so each
            // ray fades along its length.
            b.triangle(sx, sy, c,
                sx + (float) Math.cos(a - half) * len, sy + (float) Math.sin(a - half) * len, c & 0x00FFFFFF,
                sx + (float) Math.cos(a + half) * len, sy + (float) Math.sin(a + half) * len, c & 0x00FFFFFF);
        }
    }

    private static void clouds(Frame f) {
        float w = f.w(), h = f.h(), t = f.time();
        int count = 7;
        for (int k = 0; k < count; k++) {
            float cy = h * (0.08f + 0.36f * Noise.hash(k, 500));
            float cw = h * (0.20f + 0.42f * Noise.hash(k, 501));
            float ch = h * (0.013f + 0.014f * Noise.hash(k, 502));
            float speed = h * (0.004f + 0.008f * Noise.hash(k, 503));
            float span = w + cw * 2f;
            // The wrap period is w + 2 cw and subtracting cw starts the cloud off the left edge;
            // for w = 1000 and cw = 200 a non-negative sum wraps into [0, 1400), giving cx from
            // -200 to 1200, so it exits fully right before reappearing left.
            float cx = ((Noise.hash(k, 504) * span + speed * t) % span) - cw + f.shiftX(0.08f);
            // Clouds entirely off screen are skipped.
            if (cx > w || cx + cw < 0) continue;

            // Warmth grows linearly down to half the frame height, so lower clouds take the warmer
            // gradient ends.
            float warmth = Math.min(1f, cy / (h * 0.5f));
            int topC = ColorUtil.lerp(0xFF573679, 0xFF9A4B7C, warmth);
            int botC = ColorUtil.lerp(0xFFD06A8C, 0xFFFFB585, warmth);
            int puffs = 2 + (int) (Noise.hash(k, 505) * 3f);

            float tallest = ch * 2.3f;
            float base = cy + ch; // bottom of the body slab, where the puffs sit
            // The gradient spans from the top of the tallest possible puff to the slab bottom, so
            // slab and puffs share one continuous shade.
            Render2D.Paint body = Render2D.Paint.vertical(base - tallest, tallest, topC, botC);
            // Shadow first: one translucent pass under everything.
            Render2D.shadow(f.g(), cx, cy, cw, ch, ch / 2f, ch * 1.4f,
                ColorUtil.fade(botC, 0.22f));
            // Body slab.
            Render2D.roundRect(f.g(), cx, cy, cw, ch, ch / 2f, body);
            // Puffs share the body gradient.
            for (int p = 0; p < puffs; p++) {
                // k * 7 + p gives each puff its own hash inputs.
                float ph = ch * (1.25f + 1.05f * Noise.hash(k * 7 + p, 507));
                float pw = ph * (1.5f + Noise.hash(k * 7 + p, 508));
                // Puffs are spread evenly across the cloud from 18% of its width, each nudged by a
                // small hash jitter.
                float px = cx + cw * (0.18f + 0.64f * (p + 0.5f) / puffs)
                    + (Noise.hash(k * 7 + p, 506) - 0.5f) * cw * 0.08f;
                Render2D.roundRect(f.g(), px - pw / 2f, base - ph, pw, ph, ph / 2f, body);
            }
        }
    }

    private static void birds(Render2D.Batch b, Frame f) {
        float w = f.w(), h = f.h(), t = f.time();
        float cycle = 46f;
        // The flock crosses for 30 of every 46 time units and is absent for the rest; for t = 100,
        // cn = 2 and p = (100 - 92) / 30 ≈ 0.27. cn also seeds the flight height of each pass.
        int cn = (int) Math.floor(t / cycle);
        float life = 30f;
        float p = (t - cn * cycle) / life;
        if (p > 1f) return;
        // Over one pass cx moves from -0.15 w to 1.15 w, entering and leaving off screen.
        float cx = -w * 0.15f + p * w * 1.30f + f.shiftX(0.10f);
        float cy = h * (0.20f + 0.08f * Noise.hash(cn, 600)) + (float) Math.sin(p * 4) * h * 0.015f;
        float size = h * 0.0085f;
        float px = f.px();
        int color = 0xD0301A3C;
        float width = Math.max(px * 1.3f, size * 0.16f);
        for (int k = 0; k < 7; k++) {
            // Builds a V: k = 0 leads, then pairs k = 1,2 up to 5,6 fall back by rank and
            // alternate above and below.
            int rank = (k + 1) / 2;
            int side = (k % 2 == 0) ? 1 : -1;
            float bx = cx - rank * h * 0.026f + (float) Math.sin(t * 0.7 + k) * size * 0.6f;
            float by = cy + side * rank * h * 0.014f + (float) Math.sin(t * 1.1 + k * 2) * size * 0.5f;
            float flap = (float) Math.sin(t * 7.5 + k * 0.9);
            // Each wing as two strokes: body to elbow, elbow to tip.
            float mx = size * 0.48f, my = -size * 0.28f * (0.4f + flap);
            float tx = size, ty = size * 0.12f - size * 0.62f * flap;
            b.line(px, bx, by, bx - mx, by + my, width, color);
            b.line(px, bx - mx, by + my, bx - tx, by + ty, width, color);
            b.line(px, bx, by, bx + mx, by + my, width, color);
            b.line(px, bx + mx, by + my, bx + tx, by + ty, width, color);
        }
    }

    private static void tower(Render2D.Batch b, Frame f, float x, float groundY, int color) {
        float h = f.h(), px = f.px(), t = f.time();
        float sz = h * 0.052f;
        float width = Math.max(px * 1.2f, sz * 0.035f);
        float cabinW = sz * 0.36f, cabinH = sz * 0.24f;
        float cabinY = groundY - sz * 0.92f;
        float legTop = cabinY + cabinH;
        float splayBottom = sz * 0.22f, splayTop = cabinW * 0.40f;
        // Splayed legs.
        b.line(px, x - splayBottom, groundY + px * 2, x - splayTop, legTop, width, color);
        b.line(px, x + splayBottom, groundY + px * 2, x + splayTop, legTop, width, color);
        // X bracing between legs.
        for (float a = 0.10f; a < 0.9f; a += 0.45f) {
            float y1 = groundY + (legTop - groundY) * a;
            float y2 = groundY + (legTop - groundY) * (a + 0.40f);
            float x1 = x - splayBottom + (x - splayTop - (x - splayBottom)) * a;
            float x2 = x + splayBottom + (x + splayTop - (x + splayBottom)) * (a + 0.40f);
            b.line(px, x1, y1, x2, y2, width * 0.6f, color);
            float x3 = x + splayBottom + (x + splayTop - (x + splayBottom)) * a;
            float x4 = x - splayBottom + (x - splayTop - (x - splayBottom)) * (a + 0.40f);
            b.line(px, x3, y1, x4, y2, width * 0.6f, color);
        }
        // Cabin with pitched roof.
        b.rect(x - cabinW / 2f, cabinY, cabinW, cabinH, color, color, color, color);
        b.polygon(px, x, cabinY - sz * 0.04f,
            new float[]{x - cabinW * 0.68f, cabinY + px, x, cabinY - sz * 0.13f, x + cabinW * 0.68f, cabinY + px},
            color);
        // Lit windows.
        float flicker = 0.85f + 0.15f * (float) Math.sin(t * 2.3) * (float) Math.sin(t * 3.7 + 1);
        int glow = ColorUtil.fade(0xFFFFD27A, flicker);
        b.disc(x, cabinY + cabinH * 0.5f, sz * 0.32f, ColorUtil.fade(0xFFFFC46A, 0.30f * flicker),
            0x00FFC46A, 16);
        b.rect(x - cabinW * 0.30f, cabinY + cabinH * 0.28f, cabinW * 0.60f, cabinH * 0.42f,
            glow, glow, glow, glow);
    }

    private static void fireflies(Render2D.Batch b, Frame f) {
        float w = f.w(), h = f.h(), t = f.time();
        float dx = f.shiftX(0.85f);
        int count = 28;
        for (int i = 0; i < count; i++) {
            // Hashed x spread over the width plus slow drift; y starts at 0.74 h, in the low
            // ground.
            float x = (Noise.hash(i, 700) * w + dx
                + (float) (Math.sin(t * 0.21 + i) * h * 0.04 + Math.cos(t * 0.13 + i * 1.7) * h * 0.02));
            float y = h * (0.74f + 0.25f * Noise.hash(i, 701)) + (float) Math.sin(t * 0.27 + i * 2.3) * h * 0.025f;
            float blink = (float) (0.5 + 0.5 * Math.sin(t * (0.6 + 0.5 * Noise.hash(i, 702)) + i * 4.1));
            float pulse = Noise.smooth(0.35f, 0.95f, blink);
            // Fireflies whose smoothed blink is nearly off are skipped.
            if (pulse < 0.02f) continue;
            float r = h * (0.0022f + 0.0016f * Noise.hash(i, 703));
            b.disc(x, y, r * 5.5f, ColorUtil.fade(0xFFFFCF6A, 0.35f * pulse), 0x00FFCF6A, 14);
            // The core radius is floored at 1.5 pixels so it stays visible on small frames.
            b.disc(x, y, Math.max(r, f.px() * 1.5f), ColorUtil.fade(0xFFFFF4C4, pulse),
                ColorUtil.fade(0xFFFFE08A, pulse * 0.6f), 10);
        }
    }
}
