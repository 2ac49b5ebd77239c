/*
 * Paints an animated synthwave backdrop: a gradient sky with stars, a glowing striped sun, two
 * mountain ranges with wireframe edges, a scrolling perspective grid floor, palm silhouettes and a
 * scanline overlay. render first calls build, which regenerates the two ridge point lists only
 * when the frame size changes. It then fills several batches back to front, submitting each before
 * starting the next so later layers cover earlier ones. Each layer takes its own f.shiftX factor
 * for parallax, and the motion comes from f.t() and f.time().
 */
package dev.aurora.gui.background;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

final class SynthwaveScene implements Scene {

    /**
     * Fraction of frame height where the horizon sits; at h = 800 it lies at y = 480.
     */
    private static final float HORIZON = 0.60f;
    /**
     * Five stops for the five SKY_COLORS; the last stop at 0.605 reaches just past the horizon, so
     * the brightest sky color meets the seam.
     */
    private static final float[] SKY_STOPS = {0f, 0.28f, 0.46f, 0.55f, 0.605f};
    private static final int[] SKY_COLORS = {0xFF0A0420, 0xFF1E0A46, 0xFF4A1270,
            0xFF9C2A86, 0xFFFF5C9E};
    private static final int PINK = 0xFFFF3FD0;
    private static final int CYAN = 0xFF3DF2FF;
    private static final int SILHOUETTE = 0xFF0C0219;

    private final StarField stars = new StarField(23, 0xFFFFD6F2, 0xFFD8D2FF);
    private final Ridge back = new Ridge();
    private final Ridge front = new Ridge();
    /**
     * Starting at -1 means the first build never matches the cached size for any real frame.
     */
    private float builtW = -1f;
    private float builtH = -1f;

    private float sunX(Frame f) {
        return f.w() * 0.66f;
    }

    private float sunRadius(Frame f) {
        return f.h() * 0.21f;
    }

    private void build(Frame f) {
        // Ridges depend only on size, so this exact comparison skips rebuilding on every frame but
        // resize; parallax is added later as a draw offset.
        if (f.w() == builtW && f.h() == builtH) {
            return;
        }
        builtW = f.w();
        builtH = f.h();
        float w = f.w();
        float h = f.h();
        // The widened margin extends both ranges past the screen edges so parallax shifts never
        // expose their ends.
        float m = f.margin() * 1.3f;
        float horizon = h * HORIZON;
        float sx = sunX(f);
        float r = sunRadius(f);
        back.clear();
        front.clear();
        float step = h * 0.045f;
        // Both ranges stay low in front of the sun and rise with distance from it.
        int k = 0;
        for (float x = -m; x <= w + m + step; x += step, k++) {
            // away rises with horizontal distance from the unshifted sun, between 0.55r and 1.7r,
            // flattening the range in front of the disc.
            float away = Noise.smooth(r * 0.55f, r * 1.7f, Math.abs(x - sx));
            // With a hash of 0.5, a far point stands 0.006 + 0.09 = 0.096 of h above the horizon
            // (77 px at h = 800), and a point under the sun stands only 0.0132 of h.
            float height = 0.006f + (0.03f + 0.12f * Noise.hash(k, 51)) * (0.08f + 0.92f * away);
            back.add(x, horizon - h * height);
        }
        step = h * 0.06f;
        k = 0;
        // The front range starts 0.4 step in and uses a coarser 6% step. Its heights stay below
        // 0.086 of h, so it reads as nearer, lower hills.
        for (float x = -m + step * 0.4f; x <= w + m + step; x += step, k++) {
            float away = Noise.smooth(r * 0.9f, r * 2.2f, Math.abs(x - sx));
            float height = 0.004f + (0.012f + 0.07f * Noise.hash(k, 52)) * away;
            front.add(x, horizon - h * height);
        }
    }

    @Override
    public void render(Frame f) {
        build(f);
        float w = f.w();
        float h = f.h();
        float px = f.px();
        float horizon = h * HORIZON;
        // Only the sun drifts with parallax; the low stretch of the ridges was built around the
        // unshifted sunX.
        float sx = sunX(f) + f.shiftX(0.08f);
        float r = sunRadius(f);
        // The centre sits 0.42r above the horizon; sun() stops at the horizon, so the lower part
        // of the disc is never drawn.
        float sy = horizon - r * 0.42f;

        Render2D.Batch b = Render2D.batch();
        Scene.sky(b, f, SKY_STOPS, SKY_COLORS);
        stars.draw(b, f, StarField.density(f, 70), horizon * 0.8f, f.shiftX(0.04f), f.shiftY(0.04f), 0.9f);
        // Glow rings around the sun.
        b.ring(sx, sy, r * 0.9f, r * 2.3f, ColorUtil.fade(0xFFFF4F9A, 0.42f), 0x00FF2E88, 72);
        b.ring(sx, sy, r * 0.9f, r * 1.35f, ColorUtil.fade(0xFFFF9A6A, 0.35f), 0x00FF6A88, 72);
        // The sky and glow are submitted before the sun so the disc covers the inner ring.
        b.submit(f.g());

        b = Render2D.batch();
        sun(b, f, sx, sy, r, horizon);
        b.submit(f.g());

        // Mountains: the dark silhouette in front of the sun, then the wireframe edges.
        b = Render2D.batch();
        float backX = f.shiftX(0.20f);
        float frontX = f.shiftX(0.32f);
        // The back range's fill and edges go first so the front range covers them; the fills lie
        // over the sun, hiding its lower part behind the silhouettes. Front moves more (0.32 vs
        // 0.20) to look nearer.
        back.fill(b, f, backX, 0, horizon + 1, back.top(), 0xFF1E0A3E, horizon, 0xFF12052B);
        wire(b, f, back, backX, horizon, PINK, 0.85f);
        front.fill(b, f, frontX, 0, horizon + 1, front.top(), 0xFF150630, horizon, 0xFF0D0322);
        wire(b, f, front, frontX, horizon, CYAN, 0.75f);
        b.submit(f.g());

        b = Render2D.batch();
        grid(b, f, sx, horizon);

        // A glow band and a bright seam along the horizon.
        int seam = 0xFFFFC2E6;
        // The two gradients fade away from the horizon in opposite directions, so the glow peaks
        // at the line itself. They are drawn after grid so they cover the floor's top edge.
        b.vertical(0, horizon - h * 0.03f, w, h * 0.03f, 0x00FF5CB0, ColorUtil.fade(0xFFFF5CB0, 0.45f));
        b.vertical(0, horizon, w, h * 0.05f, ColorUtil.fade(0xFFFF3D9A, 0.40f), 0x00FF3D9A);
        // The seam is two pixels tall, centred on the horizon.
        b.rect(0, horizon - px, w, px * 2, seam, seam, seam, seam);
        b.submit(f.g());

        b = Render2D.batch();
        float palmX = f.shiftX(0.90f);
        // Bases sit at 1.03h, below the bottom edge, so the trunk feet never show. The 0.90
        // parallax factor is the largest, making the palms the nearest layer. Distinct seeds keep
        // the frond sway out of step.
        palm(b, f, w * 0.865f + palmX, h * 1.03f, h * 0.62f, -h * 0.07f, 0.0f);
        palm(b, f, w * 0.965f + palmX, h * 1.03f, h * 0.48f, h * 0.05f, 2.4f);
        palm(b, f, w * 0.030f + palmX, h * 1.03f, h * 0.34f, h * 0.05f, 4.1f);

        // Scanlines and vignette go last, over every other layer.
        scanlines(b, f);
        Scene.vignette(b, f, 0xFF05000C, 0.25f, 0.5f, 0.35f);
        b.submit(f.g());
    }

    // The sun as slices: horizontal strips clipped to the disc. Below stripesFrom,
    // scrolling gaps that widen toward the horizon cut through it. Adjacent strips
    // share their interface color so the gradient stays continuous.
    private static void sun(Render2D.Batch b, Frame f, float cx, float cy, float r, float horizon) {
        float px = f.px();
        // For r = 100 the period is 9.5 px and gap 2.28 px. gap is the largest half-height of a
        // cut, so at the horizon a cut is up to 4.56 px tall.
        float period = r * 0.095f;
        float gap = period * 0.24f;
        // The phase wraps in [0, 1) once every 1/0.22 ≈ 4.55 units of t, which moves every cut
        // down by one period.
        float phase = (float) (f.t() * 0.22 % 1.0);
        float stripesFrom = cy - r * 0.32f;
        float bottom = Math.min(horizon, cy + r);
        // Strips are at least 1.5 px or r/120 tall, capping the quad count for large suns.
        float slice = Math.max(px * 1.5f, r / 120f);

        for (float y = cy - r; y < bottom; ) {
            float y1 = Math.min(bottom, y + slice);
            // MAX_VALUE marks no gap: the test below then sees gapTop >= y1 and draws the whole
            // strip.
            float gapTop = Float.MAX_VALUE;
            float gapBottom = Float.MAX_VALUE;
            if (y1 > stripesFrom) {
                // Check the gap at this strip and the next one; positions come from the
                // wrapped phase so the bands scroll seamlessly.
                float rel = (y - stripesFrom) / period - phase;
                // idx is the last cut centred at or above y; idx + 1 is the first below, whose
                // upper half may still reach into this strip.
                int idx = (int) Math.floor(rel);
                for (int k = idx; k <= idx + 1; k++) {
                    float center = stripesFrom + (k + phase) * period;
                    float depth = Math.max(0f, Math.min(1f,
                            (center - stripesFrom) / (horizon - stripesFrom)));
                    float half = gap * (float) Math.pow(depth, 1.15d);
                    // depth is 0 at stripesFrom, so cuts start invisibly thin and widen downward;
                    // those under a quarter pixel, or not overlapping [y, y1), are ignored.
                    if (half <= px * 0.25f || center + half <= y || center - half >= y1) {
                        continue;
                    }
                    gapTop = center - half;
                    gapBottom = center + half;
                    break;
                }
            }
            if (gapTop >= y1 || gapBottom <= y) {
                chord(b, cx, cy, r, y, y1, px);
                y = y1;
                continue;
            }
            // If the cut starts inside the strip, the part above it is drawn, and a feathered edge
            // runs from gapTop down into the cut.
            if (gapTop > y) {
                chord(b, cx, cy, r, y, gapTop, px);
                edge(b, cx, cy, r, gapTop, px, false);
            }
            if (gapBottom < bottom) {
                edge(b, cx, cy, r, gapBottom, px, true);
            }
            // Jumping to gapBottom skips the cut. The overlap test guarantees gapBottom > y, so
            // the loop always advances, and it ends when the cut reaches past bottom.
            y = gapBottom;
        }
    }

    private static int sunColor(float cy, float r, float y) {
        // t runs from 0 at the top of the disc to 1 at its bottom; at y = cy, t = 0.5 gives
        // exactly the middle orange.
        float t = (y - (cy - r)) / (2 * r);
        return t < 0.5f
                ? ColorUtil.lerp(0xFFFFF27A, 0xFFFF9A5C, t * 2f)
                : ColorUtil.lerp(0xFFFF9A5C, 0xFFFF2E88, (t - 0.5f) * 2f);
    }

    // Horizontal half-extent of the disc at depth y.
    private static float halfWidth(float cy, float r, float y) {
        float d = y - cy;
        // Clamping at zero keeps sqrt from returning NaN when y falls outside the disc; for r = 10
        // and d = 6 the half-width is 8.
        return (float) Math.sqrt(Math.max(0f, r * r - d * d));
    }

    // A solid, flat chord of the disc between two depths.
    private static void chord(Render2D.Batch b, float cx, float cy, float r,
                              float y0, float y1, float px) {
        // A zero- or negative-height strip draws nothing.
        if (y1 <= y0) {
            return;
        }
        float w0 = halfWidth(cy, r, y0);
        float w1 = halfWidth(cy, r, y1);
        int c0 = sunColor(cy, r, y0);
        int c1 = sunColor(cy, r, y1);
        // The strip is a trapezoid between the disc's widths at y0 and y1, an approximation that
        // thin slices keep close to the circle.
        b.quad(cx - w0, y0, c0, cx + w0, y0, c0, cx + w1, y1, c1, cx - w1, y1, c1);
        // Feather the left and right limbs over roughly one pixel.
        b.quad(cx - w0 - px, y0, c0 & 0x00FFFFFF, cx - w0, y0, c0,
                cx - w1, y1, c1, cx - w1 - px, y1, c1 & 0x00FFFFFF);
        b.quad(cx + w0, y0, c0, cx + w0 + px, y0, c0 & 0x00FFFFFF,
                cx + w1 + px, y1, c1 & 0x00FFFFFF, cx + w1, y1, c1);
    }

    // A one-pixel antialiased step where the disc meets a cut.
    private static void edge(Render2D.Batch b, float cx, float cy, float r,
                             float y, float px, boolean below) {
        float hw = halfWidth(cy, r, y);
        int c = sunColor(cy, r, y);
        int clear = c & 0x00FFFFFF;
        // Both cases place the one-pixel fade inside the cut: just above gapBottom for the lower
        // rim, or just below gapTop for the upper one.
        if (below) {
            b.rect(cx - hw, y - px, hw * 2, px, clear, clear, c, c);
        } else {
            b.rect(cx - hw, y, hw * 2, px, c, c, clear, clear);
        }
    }

    private static void wire(Render2D.Batch b, Frame f, Ridge ridge, float dx,
                             float horizon, int color, float alpha) {
        float px = f.px();
        float w = f.w();
        int line = ColorUtil.fade(color, alpha);
        int glow = ColorUtil.fade(color, alpha * 0.18f);
        int facet = ColorUtil.fade(color, alpha * 0.28f);
        for (int i = 0; i + 1 < ridge.size(); i++) {
            float x0 = ridge.x(i) + dx;
            float y0 = ridge.y(i);
            float x1 = ridge.x(i + 1) + dx;
            float y1 = ridge.y(i + 1);
            // Segments entirely off screen by more than 4 px are skipped.
            if (x1 < -4 || x0 > w + 4) {
                continue;
            }
            // A 6 px faint glow line goes under the 1.4 px main line.
            b.line(px, x0, y0, x1, y1, px * 6f, glow);
            b.line(px, x0, y0, x1, y1, px * 1.4f, line);
            // Faceting: two lines from each peak down to the horizon.
            if (i > 0 && y0 < ridge.y(i - 1) && y0 < y1 && horizon - y0 > f.h() * 0.02f) {
                // For a rise of 50 px, the facets meet the horizon 17.5 px left and 25 px right of
                // the peak.
                float rise = horizon - y0;
                b.line(px, x0, y0, x0 - rise * 0.35f, horizon, px, facet);
                b.line(px, x0, y0, x0 + rise * 0.50f, horizon, px, facet);
            }
        }
    }

    private static void grid(Render2D.Batch b, Frame f, float vanishX, float horizon) {
        float w = f.w();
        float h = f.h();
        float px = f.px();
        float depth = h - horizon;

        // The floor below the horizon.
        b.vertical(0, horizon, w, depth + 1, 0xFF1A0738, 0xFF06010F);

        // Horizontal rungs with a soft glow above and below, scrolling toward the viewer
        // and fading out near the horizon.
        float scroll = (float) (f.t() * 0.75f % 1.0f);
        for (int k = -2; k < 40; k++) {
            // With scroll 0, k = -1 gives z = 0.82 and so y = horizon + depth, the bottom edge. As
            // scroll grows, z shrinks and each rung moves down toward the viewer.
            float z = 0.82f + (k + 1 - scroll) * 0.42f;
            // At k = -2 with scroll near 1, z falls to about -0.02; this guard keeps the division
            // below away from zero and negative values.
            if (z <= 0.05f) {
                continue;
            }
            float y = horizon + depth * 0.82f / z;
            float near = (y - horizon) / depth;
            float thick = px * (0.8f + 2.2f * Math.min(near, 1.3f));
            float g = thick * 3.5f;
            if (y - g > h) {
                continue;
            }
            float a = Noise.smooth(0.02f, 0.35f, near);
            // Higher k means larger z and rungs nearer the horizon, so the loop stops at the first
            // one that has faded out.
            if (a <= 0.01f) {
                break;
            }
            int core = ColorUtil.fade(PINK, 0.9f * a);
            int glow = ColorUtil.fade(PINK, 0.22f * a);
            b.vertical(0, y - g, w, g, glow & 0x00FFFFFF, glow);
            b.vertical(0, y + thick, w, g, glow, glow & 0x00FFFFFF);
            b.rect(0, y, w, thick, core, core, core, core);
        }

        // Receding bars converging on the vanishing point.
        float spacing = h * 0.16f;
        float shift = f.shiftX(0.90f);
        // This gives enough bars to span the width plus the sun's offset from centre, with six
        // spare for shifting. For w = 1000, h = 500 and vanishX = 660, that is ceil(1160 / 80) + 6
        // = 21, so 43 bars.
        int n = (int) Math.ceil((w + Math.abs(vanishX - w * 0.5f)) / spacing) + 6;
        for (int j = -n; j <= n; j++) {
            float bx = vanishX + j * spacing + shift;
            // The far ends stop 6% of the way down from the horizon rather than meeting at the
            // vanishing point.
            float farX = vanishX + (bx - vanishX) * 0.06f;
            float farY = horizon + depth * 0.06f;
            int segments = 5;
            // Splitting each bar into five pieces lets it fade and thin toward the far end. At t0
            // = 0.8, alpha drops to 0.32 and width to 1.08 px.
            for (int s = 0; s < segments; s++) {
                float t0 = s / (float) segments;
                float t1 = (s + 1) / (float) segments;
                float x0 = bx + (farX - bx) * t0;
                float y0 = h + (farY - h) * t0;
                float x1 = bx + (farX - bx) * t1;
                float y1 = h + (farY - h) * t1;
                if (Math.max(x0, x1) < -10 || Math.min(x0, x1) > w + 10) {
                    continue;
                }
                float a = 1f - t0 * 0.85f;
                float width = px * (2.2f - 1.4f * t0);
                b.line(px, x0, y0, x1, y1, width * 3.5f, ColorUtil.fade(PINK, 0.16f * a));
                b.line(px, x0, y0, x1, y1, width, ColorUtil.fade(PINK, 0.85f * a));
            }
        }
    }

    // A palm: the trunk is a bent quad strip, the crown radiating ribbons that flex.
    private static void palm(Render2D.Batch b, Frame f, float baseX, float baseY,
                             float height, float lean, float seed) {
        float px = f.px();
        float t = f.time();
        float topX = baseX + lean;
        float topY = baseY - height;
        float ctrlX = baseX + lean * 0.05f;
        float ctrlY = baseY - height * 0.55f;
        int segments = 22;

        float prevLX = 0;
        float prevLY = 0;
        float prevRX = 0;
        float prevRY = 0;
        for (int i = 0; i <= segments; i++) {
            float s = i / (float) segments;
            // A quadratic Bezier from base through the control point to the top; tx, ty is its
            // derivative, and nx, ny the unit normal.
            float mx = (1 - s) * (1 - s) * baseX + 2 * (1 - s) * s * ctrlX + s * s * topX;
            float my = (1 - s) * (1 - s) * baseY + 2 * (1 - s) * s * ctrlY + s * s * topY;
            float tx = 2 * (1 - s) * (ctrlX - baseX) + 2 * s * (topX - ctrlX);
            float ty = 2 * (1 - s) * (ctrlY - baseY) + 2 * s * (topY - ctrlY);
            float len = (float) Math.sqrt(tx * tx + ty * ty);
            float nx = -ty / len;
            float ny = tx / len;
            // Half-width tapers from 2.2% of the height at the base to 1.1% at the top.
            float half = height * (0.022f - s * 0.011f);
            float lx = mx + nx * half;
            float ly = my + ny * half;
            float rx = mx - nx * half;
            float ry = my - ny * half;
            if (i > 0) {
                b.quad(prevLX, prevLY, SILHOUETTE, lx, ly, SILHOUETTE,
                        rx, ry, SILHOUETTE, prevRX, prevRY, SILHOUETTE);
            }
            prevLX = lx;
            prevLY = ly;
            prevRX = rx;
            prevRY = ry;
        }

        int fronds = 9;
        float length = height * 0.42f;
        for (int k = 0; k < fronds; k++) {
            // spread runs from -1 to 1 across the fronds. Angles fan ±2.2 rad around straight up,
            // with a slow sway of up to 0.05 rad.
            float spread = (k - (fronds - 1) / 2f) / ((fronds - 1) / 2f);
            double angle = -Math.PI / 2 + spread * 2.2
                    + Math.sin(t * 0.9 + seed + k * 0.7) * 0.05;
            float dirX = (float) Math.cos(angle);
            float dirY = (float) Math.sin(angle);
            // Outer fronds droop twice as much as the middle one. The droop term bends the path
            // downward with s².
            float droop = 0.5f + 0.5f * Math.abs(spread);
            float frondLen = length * (0.80f + 0.20f * (1f - Math.abs(spread)));
            int steps = 20;
            float edgeUX = topX;
            float edgeUY = topY;
            float edgeLX = topX;
            float edgeLY = topY;
            for (int i = 1; i <= steps; i++) {
                float s = i / (float) steps;
                float cx = topX + dirX * frondLen * s;
                float cy = topY + dirY * frondLen * s + droop * frondLen * s * s;
                float tx = dirX;
                // ty is the derivative of cy divided by frondLen, giving the curved path's
                // tangent.
                float ty = dirY + 2 * droop * s;
                float tl = (float) Math.sqrt(tx * tx + ty * ty);
                tx /= tl;
                ty /= tl;
                float nx = -ty;
                float ny = tx;
                // down flips the normal so the full-width edge always lies on the screen-lower
                // side.
                float down = ny >= 0 ? 1f : -1f;
                // The frond ribbon, widest toward its middle.
                float width = frondLen * 0.10f * (float) Math.sin(Math.PI * Math.pow(s, 0.75));
                float lx = cx + nx * width * down;
                float ly = cy + ny * width * down;
                float ux = cx - nx * width * 0.5f * down;
                float uy = cy - ny * width * 0.5f * down;
                b.quad(edgeUX, edgeUY, SILHOUETTE, ux, uy, SILHOUETTE,
                        lx, ly, SILHOUETTE, edgeLX, edgeLY, SILHOUETTE);
                // The tip step gets no leaflets.
                if (i < steps) {
                    // Short leaflets off both edges of the frond.
                    float leaf = frondLen * 0.10f * (1f - s * 0.55f);
                    float ldx = nx * down * 0.7f - tx * 0.45f;
                    // The +0.5 tips each leaflet downward, as if it hangs.
                    float ldy = ny * down * 0.7f - ty * 0.45f + 0.5f;
                    float ll = (float) Math.sqrt(ldx * ldx + ldy * ldy);
                    b.line(px, lx, ly, lx + ldx / ll * leaf, ly + ldy / ll * leaf,
                            px * 2f, SILHOUETTE);
                    b.line(px, ux, uy,
                            ux - nx * down * leaf * 0.35f - tx * leaf * 0.3f,
                            uy - ny * down * leaf * 0.35f - ty * leaf * 0.3f,
                            px * 1.3f, SILHOUETTE);
                }
                edgeUX = ux;
                edgeUY = uy;
                edgeLX = lx;
                edgeLY = ly;
            }
        }
        // The disc covers the joint where the fronds meet the trunk top.
        b.disc(topX, topY, height * 0.025f, SILHOUETTE, SILHOUETTE, 12);
    }

    private static void scanlines(Render2D.Batch b, Frame f) {
        float w = f.w();
        float h = f.h();
        float px = f.px();
        // Every 3 px, a one-pixel line of faint black.
        float gap = px * 3f;
        int line = 0x12000000;
        for (float y = 0; y < h; y += gap) {
            b.rect(0, y, w, px, line, line, line, line);
        }
        // The band runs from -0.15h to 1.15h, so it enters and leaves off screen, repeating every
        // 1.3 / 0.06 ≈ 21.7 units of t.
        float roll = (float) (f.t() * 0.06 % 1.3 - 0.15) * h;
        int bright = 0x0AFFFFFF;
        b.vertical(0, roll - h * 0.05f, w, h * 0.05f, 0x00FFFFFF, bright);
        b.vertical(0, roll, w, h * 0.05f, bright, 0x00FFFFFF);
    }
}
