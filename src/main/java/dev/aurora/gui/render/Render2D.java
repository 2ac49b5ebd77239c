package dev.aurora.gui.render;

import dev.aurora.util.ColorUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;

/**
 * Anti-aliased 2D drawing. Every shape is built as a vertex-colored mesh and submitted in one
 * go; edges are softened with transparent fringe geometry about one screen pixel wide.
 */
public final class Render2D {

    /**
     * Reset at the start of every immediate-mode draw and submitted at its end; its contents
     * matter only within one call.
     */
    private static final ShapeBuilder BUILDER = new ShapeBuilder();

    /**
     * Alpha multiplier applied to textured quads drawn through {@link #texture}.
     */
    public static float globalAlpha = 1f;

    private Render2D() {
    }

    /**
     * Source of a per-vertex color, evaluated at each vertex position of a shape.
     */
    @FunctionalInterface
    public interface Paint {

        int at(float x, float y);

        static Paint solid(int color) {
            return (x, y) -> color;
        }

        static Paint vertical(float y0, float height, int top, int bottom) {
            // t runs from 0 at y0 to 1 at y0 + height and is not clamped here.
            return (x, y) -> ColorUtil.lerp(top, bottom, (y - y0) / height);
        }

        static Paint horizontal(float x0, float width, int left, int right) {
            return (x, y) -> ColorUtil.lerp(left, right, (x - x0) / width);
        }

        /**
         * Diagonal gradient from {@code from} at the top-left corner to {@code to} at the
         * bottom-right one.
         */
        static Paint diagonal(float x0, float y0, float width, float height, int from, int to) {
            // t is 0 at the top-left corner, 1 at the bottom-right and 0.5 at the other two
            // corners.
            return (x, y) -> ColorUtil.lerp(from, to,
                    ((x - x0) / width + (y - y0) / height) * 0.5f);
        }
    }

    /** Shared by every batch; reset whenever a new batch is started. */
    private static final ShapeBuilder BATCH_BUILDER = new ShapeBuilder();

    /**
     * Starts a batched draw: accumulate many shapes, then {@link Batch#submit} emits them all
     * as one mesh.
     *
     * <p>The builder is a single shared instance: no {@code Batch} may be open while another
     * {@code batch()} is called.
     */
    public static Batch batch() {
        // Batches use their own builder, so immediate-mode calls, which all reset BUILDER, can run
        // while a batch is open without clearing it.
        return new Batch(BATCH_BUILDER.reset());
    }

    /**
     * A pending batch of shapes. Every method adds geometry and returns the batch for chaining;
     * nothing is drawn until {@link #submit}.
     */
    public static final class Batch {

        private final ShapeBuilder builder;

        private Batch(ShapeBuilder builder) {
            this.builder = builder;
        }

        /** Axis-aligned gradient rect; corners are clockwise from top-left. */
        public Batch rect(float x, float y, float w, float h, int topLeft, int topRight, int bottomRight, int bottomLeft) {
            if (w > 0f && h > 0f) {
                // Vertices go top-left, bottom-left, bottom-right, top-right, the same order as
                // the immediate-mode rects.
                builder.convexQuad(x, y, topLeft, x, y + h, bottomLeft,
                        x + w, y + h, bottomRight, x + w, y, topRight);
            }
            return this;
        }

        public Batch vertical(float x, float y, float w, float h, int top, int bottom) {
            return rect(x, y, w, h, top, top, bottom, bottom);
        }

        public Batch quad(float x1, float y1, int c1, float x2, float y2, int c2,
                          float x3, float y3, int c3, float x4, float y4, int c4) {
            builder.convexQuad(x1, y1, c1, x2, y2, c2, x3, y3, c3, x4, y4, c4);
            return this;
        }

        public Batch triangle(float x1, float y1, int c1, float x2, float y2, int c2, float x3, float y3, int c3) {
            builder.triangle(x1, y1, c1, x2, y2, c2, x3, y3, c3);
            return this;
        }

        /** Antialiased line of the given width — same construction as the immediate-mode call. */
        public Batch line(float pixel, float x1, float y1, float x2, float y2, float width, int color) {
            Render2D.addLine(builder, pixel, x1, y1, x2, y2, width, color);
            return this;
        }

        /** Antialiased convex polygon — same construction as the immediate-mode call. */
        public Batch polygon(float pixel, float cx, float cy, float[] pts, int color) {
            Render2D.addPolygon(builder, pixel, cx, cy, pts, color);
            return this;
        }

        /**
         * Filled disc drawn as a triangle fan from {@code center} color to {@code rim} color,
         * without an antialiased edge.
         */
        public Batch disc(float cx, float cy, float radius, int center, int rim, int segments) {
            // A segment count of zero or less draws nothing, as the loop never runs.
            double step = Math.PI * 2 / segments;
            for (int i = 0; i < segments; i++) {
                float x0 = cx + (float) Math.cos(step * i) * radius;
                float y0 = cy + (float) Math.sin(step * i) * radius;
                float x1 = cx + (float) Math.cos(step * (i + 1)) * radius;
                float y1 = cy + (float) Math.sin(step * (i + 1)) * radius;
                builder.triangle(cx, cy, center, x0, y0, rim, x1, y1, rim);
            }
            return this;
        }

        /** Filled annulus shaded from {@code innerColor} to {@code outerColor}, without antialiased edges. */
        public Batch ring(float cx, float cy, float inner, float outer, int innerColor, int outerColor, int segments) {
            double step = Math.PI * 2 / segments;
            for (int i = 0; i < segments; i++) {
                float c0 = (float) Math.cos(step * i), s0 = (float) Math.sin(step * i);
                float c1 = (float) Math.cos(step * (i + 1)), s1 = (float) Math.sin(step * (i + 1));
                builder.quad(
                        cx + c0 * inner, cy + s0 * inner, innerColor,
                        cx + c0 * outer, cy + s0 * outer, outerColor,
                        cx + c1 * outer, cy + s1 * outer, outerColor,
                        cx + c1 * inner, cy + s1 * inner, innerColor);
            }
            return this;
        }

        /** Emits every accumulated shape as one mesh. */
        public void submit(GuiGraphicsExtractor graphics) {
            builder.submit(graphics);
        }
    }

    /** Flat axis-aligned rect with one color. */
    public static void rect(GuiGraphicsExtractor graphics, float x, float y, float w, float h, int color) {
        // Only the flat rect skips fully transparent colors; the gradient variants may mix alpha
        // per corner.
        if (w <= 0f || h <= 0f || color >>> 24 == 0) return;
        ShapeBuilder builder = BUILDER.reset();
        builder.quad(x, y, color, x, y + h, color, x + w, y + h, color, x + w, y, color);
        builder.submit(graphics);
    }

    /** Axis-aligned rect with an independent color in each corner. */
    public static void gradientRect(GuiGraphicsExtractor graphics, float x, float y, float w, float h,
                                    int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (w <= 0f || h <= 0f) return;
        ShapeBuilder builder = BUILDER.reset();
        builder.quad(x, y, topLeft, x, y + h, bottomLeft, x + w, y + h, bottomRight, x + w, y, topRight);
        builder.submit(graphics);
    }

    public static void verticalGradient(GuiGraphicsExtractor g, float x, float y, float w, float h, int top, int bottom) {
        gradientRect(g, x, y, w, h, top, top, bottom, bottom);
    }

    public static void horizontalGradient(GuiGraphicsExtractor g, float x, float y, float w, float h, int left, int right) {
        gradientRect(g, x, y, w, h, left, right, right, left);
    }

    /** Uniform-radius rounded rect (radius is clamped to half the smaller side). */
    public static void roundRect(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, int color) {
        roundRect(graphics, x, y, w, h, radius, radius, radius, radius, Paint.solid(color));
    }

    public static void roundRect(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, Paint paint) {
        roundRect(graphics, x, y, w, h, radius, radius, radius, radius, paint);
    }

    /**
     * Per-corner rounded rect shaded with a vertex-color {@link Paint}. A triangle fan from the
     * center fills the body; a one-pixel ring whose outer vertices are fully transparent
     * carries the antialiasing.
     */
    public static void roundRect(GuiGraphicsExtractor graphics, float x, float y, float w, float h,
                                 float rTL, float rTR, float rBR, float rBL, Paint paint) {
        if (w <= 0f || h <= 0f) return;
        float aa = pixel(graphics);
        // Example: w 10 and h 4 cap every radius at 2.
        float maxRadius = Math.min(w, h) / 2f;
        rTL = Math.min(rTL, maxRadius);
        rTR = Math.min(rTR, maxRadius);
        rBR = Math.min(rBR, maxRadius);
        rBL = Math.min(rBL, maxRadius);

        // The grown outline's radii exceed the corner radii, so the segment count is sized from
        // the largest radius plus a pixel. All four corners and both outlines share it.
        float maxR = Math.max(Math.max(rTL, rTR), Math.max(rBR, rBL)) + aa;
        int seg = segments(maxR, aa);
        // The body ends half a pixel inside the edge and the fringe reaches half a pixel outside,
        // so the fade is centered on the edge.
        int n = outline(0, x, y, w, h, rTL, rTR, rBR, rBL, -aa * 0.5f, seg);
        int m = outline(1, x, y, w, h, rTL, rTR, rBR, rBL, aa * 0.5f, seg);
        if (n != m) return; // inner and outer outlines must match point for point

        ShapeBuilder builder = BUILDER.reset();
        float cx = x + w / 2f, cy = y + h / 2f;
        int centerColor = paint.at(cx, cy);
        // pointsA and pointsB are read only after both outline calls, since outline may replace
        // these arrays when it needs room. pointsA holds the shrunk outline and pointsB the grown
        // one.
        float[] inner = pointsA;
        float[] far = pointsB;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ix = inner[i * 2], iy = inner[i * 2 + 1];
            float jx = inner[j * 2], jy = inner[j * 2 + 1];
            int ci = paint.at(ix, iy);
            int cj = paint.at(jx, jy);
            builder.triangle(cx, cy, centerColor, ix, iy, ci, jx, jy, cj);
            float fix = far[i * 2], fiy = far[i * 2 + 1];
            float fjx = far[j * 2], fjy = far[j * 2 + 1];
            // Fringe outer vertices keep their RGB and only drop alpha to 0, so the fade does not
            // blend toward another color.
            builder.quad(ix, iy, ci, fix, fiy, ColorUtil.withAlpha(ci, 0),
                    fjx, fjy, ColorUtil.withAlpha(cj, 0), jx, jy, cj);
        }
        builder.submit(graphics);
    }

    /** Antialiased stroke drawn inward from the rect edge. */
    public static void roundOutline(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, float thickness, int color) {
        roundOutline(graphics, x, y, w, h, radius, thickness, Paint.solid(color));
    }

    public static void roundOutline(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, float thickness, Paint paint) {
        if (w <= 0f || h <= 0f || thickness <= 0f) return;
        float aa = pixel(graphics);
        radius = Math.min(radius, Math.min(w, h) / 2f);
        // The outermost ring reaches half a pixel past the edge, so segments are sized from radius
        // plus a pixel.
        int seg = segments(radius + aa, aa);

        float[] offsets;
        float[] alphas;
        if (thickness > aa) {
            // Offsets are measured outward from the rect edge, so the stroke lies inside it. It is
            // a half-pixel fade in at the edge, a solid band, then a half-pixel fade out at depth
            // thickness.
            offsets = new float[]{aa * 0.5f, -aa * 0.5f, -thickness + aa * 0.5f, -thickness - aa * 0.5f};
            alphas = new float[]{0f, 1f, 1f, 0f};
        } else {
            // Thinner than a pixel: one peak at mid-stroke whose alpha is the coverage, e.g.
            // thickness 0.25 at aa 0.5 gives 0.5.
            float thin = thickness / aa;
            offsets = new float[]{aa * 0.5f, -thickness * 0.5f, -thickness - aa * 0.5f};
            alphas = new float[]{0f, thin, 0f};
        }
        rings(graphics, x, y, w, h, radius, seg, offsets, alphas, paint);
    }

    /**
     * Soft shadow cast around a rounded rect: concentric ring strips whose alpha falls off
     * stepwise with the distance from the rect. {@code blur} is the falloff width.
     */
    public static void shadow(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, float blur, int color) {
        if (blur <= 0f || color >>> 24 == 0) return;
        float aa = pixel(graphics);
        radius = Math.min(radius, Math.min(w, h) / 2f);
        // Segments are sized from the outermost ring's radius, radius + blur.
        int seg = segments(radius + blur, aa);

        // The first ring starts slightly inside the edge so the border stays covered.
        float[] offsets = {-0.5f, blur * 0.12f, blur * 0.32f, blur * 0.6f, blur};
        // Alpha at each offset. Between offsets it is interpolated across the strip, so the
        // falloff reaches 0 at blur.
        float[] alphas = {1f, 0.72f, 0.38f, 0.12f, 0f};
        rings(graphics, x, y, w, h, radius, seg, offsets, alphas, Paint.solid(color));
    }

    /** Glow outwards from a rect: the same halo as {@link #shadow}. */
    public static void glow(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, float size, int color) {
        shadow(graphics, x, y, w, h, radius, size, color);
    }

    /** A rounded rect with a soft shadow of the same color around it. */
    public static void blob(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, float shadowSize, int color) {
        roundRect(graphics, x, y, w, h, radius, color);
        // The body is drawn first, then the shadow, whose first ring starts half a unit inside the
        // body edge.
        shadow(graphics, x, y, w, h, radius, shadowSize, color);
    }

    /**
     * Renders a stack of concentric offset strips. Vertices must line up ring-to-ring; if an
     * outline yields a different point count the whole shape is skipped.
     */
    private static void rings(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float radius, int seg,
                              float[] offsets, float[] alphas, Paint paint) {
        ShapeBuilder builder = BUILDER.reset();
        int n = outline(0, x, y, w, h, radius, radius, radius, radius, offsets[0], seg);
        for (int level = 1; level < offsets.length; level++) {
            int m = outline(1, x, y, w, h, radius, radius, radius, radius, offsets[level], seg);
            // Returning here discards every level built so far; nothing is submitted.
            if (m != n) return;
            float aIn = alphas[level - 1], aOut = alphas[level];
            float[] a = pointsA, b = pointsB;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                float ix = a[i * 2], iy = a[i * 2 + 1];
                float jx = a[j * 2], jy = a[j * 2 + 1];
                float fix = b[i * 2], fiy = b[i * 2 + 1];
                float fjx = b[j * 2], fjy = b[j * 2 + 1];
                builder.quad(
                        ix, iy, ColorUtil.fade(paint.at(ix, iy), aIn),
                        fix, fiy, ColorUtil.fade(paint.at(fix, fiy), aOut),
                        fjx, fjy, ColorUtil.fade(paint.at(fjx, fjy), aOut),
                        jx, jy, ColorUtil.fade(paint.at(jx, jy), aIn));
            }
            // Swap so this level's outer outline becomes the next level's inner one. The next
            // outline(1) call then overwrites the buffer that held the old inner points.
            float[] tmp = pointsA;
            pointsA = pointsB;
            pointsB = tmp;
        }
        builder.submit(graphics);
    }

    /** Antialiased filled circle. */
    public static void circle(GuiGraphicsExtractor graphics, float cx, float cy, float radius, int color) {
        // The radius equals half the side, so the rounded rect becomes a full circle.
        roundRect(graphics, cx - radius, cy - radius, radius * 2f, radius * 2f, radius, color);
    }

    public static void circle(GuiGraphicsExtractor graphics, float cx, float cy, float radius, Paint paint) {
        roundRect(graphics, cx - radius, cy - radius, radius * 2f, radius * 2f, radius, radius, radius, radius, paint);
    }

    /** Antialiased full ring (annulus): a 360 degree {@link #arc}. */
    public static void ring(GuiGraphicsExtractor graphics, float cx, float cy, float radius, float thickness, int color) {
        arc(graphics, cx, cy, radius, thickness, 0f, 360f, color);
    }

    /**
     * Antialiased arc (annulus segment) centered on {@code radius}, with both the inner and
     * outer edge antialiased. {@code sweepDeg} is clamped to [-360, 360]; negative values run
     * the other way.
     */
    public static void arc(GuiGraphicsExtractor graphics, float cx, float cy, float radius, float thickness,
                           float startDeg, float sweepDeg, int color) {
        if (sweepDeg == 0f || thickness <= 0f || color >>> 24 == 0) return;
        float aa = pixel(graphics);

        float sweep = Math.max(-360f, Math.min(360f, sweepDeg));
        // Step count grows with the on-screen radius, between 6 and 160 segments.
        int steps = Math.max(6, (int) Math.ceil(Math.abs(sweep) / 360f * Math.max(24f, radius / aa * 0.9f)));
        steps = Math.min(steps, 160);

        float half = thickness / 2f;
        float[] radii;
        float[] alphas;
        if (thickness > aa) {
            // Band edges run from outer to inner, paired with alphas: fade in over the outer half
            // pixel, solid, then fade out over the inner half pixel.
            radii = new float[]{radius + half + aa * 0.5f, radius + half - aa * 0.5f,
                    radius - half + aa * 0.5f, radius - half - aa * 0.5f};
            alphas = new float[]{0f, 1f, 1f, 0f};
        } else {
            // A hairline narrower than a pixel is a single peak at radius with alpha thickness /
            // aa.
            radii = new float[]{radius + aa * 0.5f, radius, radius - aa * 0.5f};
            alphas = new float[]{0f, thickness / aa, 0f};
        }

        ShapeBuilder builder = BUILDER.reset();
        double start = Math.toRadians(startDeg);
        // A negative sweep gives a negative step, so segments are laid the other way around the
        // circle.
        double step = Math.toRadians(sweep) / steps;
        for (int s = 0; s < steps; s++) {
            double a0 = start + step * s;
            double a1 = a0 + step;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // Walk the radial bands from the outer edge in.
            for (int k = 0; k < radii.length - 1; k++) {
                // Clamping keeps an inner radius below zero from crossing the center and folding
                // the band back outward.
                float ro = Math.max(0f, radii[k]), ri = Math.max(0f, radii[k + 1]);
                int co = ColorUtil.fade(color, alphas[k]);
                int ci = ColorUtil.fade(color, alphas[k + 1]);
                builder.quad(
                        cx + c0 * ro, cy + s0 * ro, co,
                        cx + c1 * ro, cy + s1 * ro, co,
                        cx + c1 * ri, cy + s1 * ri, ci,
                        cx + c0 * ri, cy + s0 * ri, ci);
            }
        }
        builder.submit(graphics);
    }

    /**
     * A single antialiased line segment of the given width. The stroke is extruded
     * perpendicular to the segment and ringed by a one-pixel fade.
     */
    public static void line(GuiGraphicsExtractor graphics, float x1, float y1, float x2, float y2, float width, int color) {
        ShapeBuilder builder = BUILDER.reset();
        addLine(builder, pixel(graphics), x1, y1, x2, y2, width, color);
        builder.submit(graphics);
    }

    /** Antialiased polyline through consecutive point pairs ({@code x1,y1, x2,y2, ...}). */
    public static void polyline(GuiGraphicsExtractor graphics, float width, int color, float... points) {
        ShapeBuilder builder = BUILDER.reset();
        float aa = pixel(graphics);
        // Each pair of consecutive points forms a segment, and a trailing odd value is ignored.
        for (int i = 0; i + 3 < points.length; i += 2) {
            addLine(builder, aa, points[i], points[i + 1], points[i + 2], points[i + 3], width, color);
        }
        builder.submit(graphics);
    }

    /**
     * Emits one antialiased segment, shared by {@link #line} and {@link Batch#line}. The ends
     * are extended by half the width; widths under one pixel are drawn with reduced alpha.
     */
    private static void addLine(ShapeBuilder builder, float aa, float x1, float y1, float x2, float y2, float width, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment has no direction to extrude along, so it draws nothing.
        if (len < 0.0001f) return;
        dx /= len;
        dy /= len;

        // The ends are extended by half the width, so consecutive polyline segments overlap at
        // their joints. Only the sides get a fade; the ends stay hard.
        float extend = width * 0.5f;
        x1 -= dx * extend;
        y1 -= dy * extend;
        x2 += dx * extend;
        y2 += dy * extend;

        float nx = -dy, ny = dx;
        // Sub-pixel widths fade instead of thinning: width 0.25 at aa 0.5 draws at half alpha.
        float alpha = Math.min(1f, width / aa);
        // Example with width 2 at aa 0.5: solid core out to 0.75 on either side, fading to clear
        // at 1.25. For widths up to one pixel inner is 0, the core quad is skipped and the two
        // fringe quads meet at the center line.
        float inner = Math.max(width * 0.5f - aa * 0.5f, 0f);
        float outer = Math.max(width * 0.5f, aa * 0.5f) + aa * 0.5f;
        int solid = ColorUtil.fade(color, alpha);
        int clear = ColorUtil.withAlpha(color, 0);
        if (inner > 0f) {
            builder.quad(
                    x1 + nx * inner, y1 + ny * inner, solid,
                    x2 + nx * inner, y2 + ny * inner, solid,
                    x2 - nx * inner, y2 - ny * inner, solid,
                    x1 - nx * inner, y1 - ny * inner, solid);
        }
        builder.quad(
                x1 + nx * outer, y1 + ny * outer, clear,
                x2 + nx * outer, y2 + ny * outer, clear,
                x2 + nx * inner, y2 + ny * inner, solid,
                x1 + nx * inner, y1 + ny * inner, solid);
        builder.quad(
                x1 - nx * inner, y1 - ny * inner, solid,
                x2 - nx * inner, y2 - ny * inner, solid,
                x2 - nx * outer, y2 - ny * outer, clear,
                x1 - nx * outer, y1 - ny * outer, clear);
    }

    /**
     * Antialiased convex polygon filled as a fan from ({@code cx}, {@code cy}). The solid body
     * is pulled inward by half a pixel along each vertex bisector and a transparent ring extends
     * the same distance outward.
     */
    public static void polygon(GuiGraphicsExtractor graphics, float cx, float cy, float[] pts, int color) {
        ShapeBuilder builder = BUILDER.reset();
        addPolygon(builder, pixel(graphics), cx, cy, pts, color);
        builder.submit(graphics);
    }

    /** Shared triangulation for {@link #polygon} and {@link Batch#polygon}. */
    private static void addPolygon(ShapeBuilder builder, float pixel, float cx, float cy, float[] pts, int color) {
        int n = pts.length / 2;
        if (n < 3) return;
        float aa = pixel * 0.5f;

        // Shift each vertex along the bisector of its two edge normals by aa/dot, so each edge
        // moves by about aa; the dot is floored to limit the shift at very acute vertices.
        float[] inner = new float[n * 2];
        float[] outer = new float[n * 2];
        for (int i = 0; i < n; i++) {
            int p = (i + n - 1) % n, q = (i + 1) % n;
            float x = pts[i * 2], y = pts[i * 2 + 1];
            float e0x = x - pts[p * 2], e0y = y - pts[p * 2 + 1];
            float e1x = pts[q * 2] - x, e1y = pts[q * 2 + 1] - y;
            float l0 = (float) Math.sqrt(e0x * e0x + e0y * e0y);
            float l1 = (float) Math.sqrt(e1x * e1x + e1y * e1y);
            // These normals point outward only when the points run clockwise on screen: the edge
            // (0,0) to (1,0) gets the normal (0,-1). With the other winding the body grows and the
            // fringe fades inward. A zero-length edge yields a zero normal.
            float n0x = l0 == 0f ? 0f : e0y / l0, n0y = l0 == 0f ? 0f : -e0x / l0;
            float n1x = l1 == 0f ? 0f : e1y / l1, n1y = l1 == 0f ? 0f : -e1x / l1;
            float mx = n0x + n1x, my = n0y + n1y;
            float ml = (float) Math.sqrt(mx * mx + my * my);
            // Normals of a near 180-degree reversal cancel out, so the incoming edge normal is
            // used instead.
            if (ml < 0.0001f) {
                mx = n0x;
                my = n0y;
            } else {
                mx /= ml;
                my /= ml;
            }
            // The dot is the cosine of half the turn angle. The 0.3 floor caps the shift at about
            // 3.3 times aa.
            float dot = Math.max(0.3f, mx * n0x + my * n0y);
            float ox = mx * aa / dot;
            float oy = my * aa / dot;
            inner[i * 2] = x - ox;
            inner[i * 2 + 1] = y - oy;
            outer[i * 2] = x + ox;
            outer[i * 2 + 1] = y + oy;
        }

        int clear = ColorUtil.withAlpha(color, 0);
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            // The fan triangles cover the body without overlap only when (cx, cy) lies inside it.
            builder.triangle(cx, cy, color,
                    inner[i * 2], inner[i * 2 + 1], color,
                    inner[j * 2], inner[j * 2 + 1], color);
            builder.quad(
                    inner[i * 2], inner[i * 2 + 1], color,
                    outer[i * 2], outer[i * 2 + 1], clear,
                    outer[j * 2], outer[j * 2 + 1], clear,
                    inner[j * 2], inner[j * 2 + 1], color);
        }
    }

    /**
     * Textured quad from ({@code x0}, {@code y0}) to ({@code x1}, {@code y1}) with UVs from
     * ({@code u0}, {@code v0}) to ({@code u1}, {@code v1}), tinted by {@code color} and
     * {@link #globalAlpha}, clipped to the current scissor.
     */
    public static void texture(GuiGraphicsExtractor graphics, TextureSetup setup,
                               float x0, float y0, float x1, float y1,
                               float u0, float v0, float u1, float v1, int color) {
        if (globalAlpha < 1f) {
            // Only the alpha byte is scaled, e.g. alpha 200 at globalAlpha 0.5 becomes 100. This
            // runs before the zero-alpha check, so a fully faded quad is skipped.
            color = (Math.round((color >>> 24) * globalAlpha) << 24) | (color & 0x00ff_ffff);
        }
        if (color >>> 24 == 0 || x1 <= x0 || y1 <= y0) return;
        // The quad keeps a copy of the pose taken now, so later changes to the graphics pose do
        // not move it.
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        // Bounds are rounded outward to whole units, at least 1 by 1, then mapped through the
        // pose.
        int bx = (int) Math.floor(x0);
        int by = (int) Math.floor(y0);

        // May be null when no scissor is active; the quad is then queued with its own bounds only.
        ScreenRectangle scissor = graphics.scissorStack.peek();
        ScreenRectangle shapeBounds = new ScreenRectangle(bx, by,
                Math.max(1, (int) Math.ceil(x1) - bx), Math.max(1, (int) Math.ceil(y1) - by)).transformMaxBounds(pose);
        if (scissor != null) {
            // Nothing to draw when the quad lies entirely outside the scissor.
            shapeBounds = scissor.intersection(shapeBounds);
            if (shapeBounds == null) return;
        }

        // x, y, u, v per vertex, in the order top-left, bottom-left, bottom-right, top-right, the
        // same order the shape quads use.
        float[] vertices = {
                x0, y0, u0, v0,
                x0, y1, u0, v1,
                x1, y1, u1, v1,
                x1, y0, u1, v0
        };
        int[] colors = {color, color, color, color};
        graphics.guiRenderState.addGuiElement(new TexturedQuadsState(pose, setup, vertices, colors, 4, scissor, shapeBounds));
    }

    /** Flat-colored triangle. */
    public static void triangle(GuiGraphicsExtractor graphics, float x1, float y1, float x2, float y2, float x3, float y3, int color) {
        ShapeBuilder builder = BUILDER.reset();
        builder.triangle(x1, y1, color, x2, y2, color, x3, y3, color);
        builder.submit(graphics);
    }

    /** A checkmark glyph (short stub plus long stem) of the given size and stroke width. */
    public static void checkmark(GuiGraphicsExtractor graphics, float cx, float cy, float size, float width, int color) {
        float s = size / 2f;
        polyline(graphics, width, color,
                cx - s, cy,
                cx - s * 0.25f, cy + s * 0.7f,
                cx + s, cy - s * 0.65f);
    }

    /** An X glyph of the given size and stroke width. */
    public static void cross(GuiGraphicsExtractor graphics, float cx, float cy, float size, float width, int color) {
        float s = size / 2f;
        line(graphics, cx - s, cy - s, cx + s, cy + s, width, color);
        line(graphics, cx - s, cy + s, cx + s, cy - s, width, color);
    }

    /**
     * A chevron pointing in a cardinal direction: {@code 0 = right}, {@code 1 = down},
     * {@code 2 = left}, {@code 3 = up}.
     */
    public static void chevron(GuiGraphicsExtractor graphics, float cx, float cy, float size, float width, int direction, int color) {
        float s = size / 2f;
        float h = s * 0.55f;
        // Masking maps any int onto 0..3, e.g. 5 points down and -1 points up.
        switch (direction & 3) {
            case 0 -> polyline(graphics, width, color, cx - h, cy - s, cx + h, cy, cx - h, cy + s);
            case 1 -> polyline(graphics, width, color, cx - s, cy - h, cx, cy + h, cx + s, cy - h);
            case 2 -> polyline(graphics, width, color, cx + h, cy - s, cx - h, cy, cx + h, cy + s);
            default -> polyline(graphics, width, color, cx - s, cy + h, cx, cy - h, cx + s, cy + h);
        }
    }

    /** A plus glyph of the given size and stroke width. */
    public static void plus(GuiGraphicsExtractor graphics, float cx, float cy, float size, float width, int color) {
        float s = size / 2f;
        line(graphics, cx - s, cy, cx + s, cy, width, color);
        line(graphics, cx, cy - s, cx, cy + s, width, color);
    }

    /**
     * A dashed rectangle outline built from {@code dash}-long segments separated by {@code dash}
     * gaps on every side. Draws nothing on zero-size boxes.
     */
    public static void dashedRect(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float dash, float thickness, int color) {
        ShapeBuilder builder = BUILDER.reset();
        float period = dash * 2f;
        // Top and bottom runs.
        for (float p = 0; p < w; p += period) {
            // The last dash is cut to the remaining length: w 8 with dash 3 gives dashes at 0 and
            // 6, the second 2 long.
            float len = Math.min(dash, w - p);
            addRect(builder, x + p, y, len, thickness, color);
            addRect(builder, x + p, y + h - thickness, len, thickness, color);
        }
        // Left and right runs.
        for (float p = 0; p < h; p += period) {
            float len = Math.min(dash, h - p);
            addRect(builder, x, y + p, thickness, len, color);
            addRect(builder, x + w - thickness, y + p, thickness, len, color);
        }
        builder.submit(graphics);
    }

    /** A two-tone checkerboard covering a rect, with cells clipped at the right and bottom edges. */
    public static void checkerboard(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float cell, int light, int dark) {
        ShapeBuilder builder = BUILDER.reset();
        // The light fill covers the whole rect, and only dark cells are drawn on top.
        addRect(builder, x, y, w, h, light);
        int cols = (int) Math.ceil(w / cell);
        int rows = (int) Math.ceil(h / cell);
        for (int r = 0; r < rows; r++) {
            // The starting column alternates with the row, so dark cells fall on every other
            // square.
            for (int c = (r & 1); c < cols; c += 2) {
                float cx = x + c * cell;
                float cy = y + r * cell;
                addRect(builder, cx, cy, Math.min(cell, x + w - cx), Math.min(cell, y + h - cy), dark);
            }
        }
        builder.submit(graphics);
    }

    /**
     * Horizontal hue gradient for the hue picker bar, split into six linearly interpolated
     * segments (red, yellow, green, cyan, blue, magenta, red).
     */
    public static void hueBar(GuiGraphicsExtractor graphics, float x, float y, float w, float h) {
        ShapeBuilder builder = BUILDER.reset();
        final int[] stops = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};
        // Seven stops bound six equal segments, so stops[i + 1] stays in range.
        float seg = w / 6f;
        for (int i = 0; i < 6; i++) {
            float sx = x + seg * i;
            builder.quad(sx, y, stops[i], sx, y + h, stops[i], sx + seg, y + h, stops[i + 1], sx + seg, y, stops[i + 1]);
        }
        builder.submit(graphics);
    }

    private static void addRect(ShapeBuilder builder, float x, float y, float w, float h, int color) {
        builder.quad(x, y, color, x, y + h, color, x + w, y + h, color, x + w, y, color);
    }

    /** Segment count for a corner of the given radius, based on how many pixels it actually spans. */
    private static int segments(float radius, float pixel) {
        float px = radius / pixel;
        // A radius under half a pixel gets a single segment. Example: radius 8 at pixel 0.5 spans
        // 16 pixels, sqrt 4 * 1.7 = 6.8, rounding to 7. The cap of 18 is reached near 112 pixels.
        if (px <= 0.5f) return 1;
        return Math.max(2, Math.min(18, Math.round((float) Math.sqrt(px) * 1.7f)));
    }

    private static float[] pointsA = new float[256];
    private static float[] pointsB = new float[256];

    /**
     * Writes the points of a rounded rect grown (positive) or shrunk (negative) by
     * {@code offset} into one of the two scratch buffers, corners in the order top-left,
     * top-right, bottom-right, bottom-left. Returns the point count.
     */
    private static int outline(int buffer, float x, float y, float w, float h,
                               float rTL, float rTR, float rBR, float rBL, float offset, int seg) {
        // Four corners of seg + 1 points, two floats each. With seg at 18, the most segments
        // returns, this is 152 floats, within the initial 256. Growing replaces both buffers at
        // once so they keep the same length.
        int needed = 4 * (seg + 1) * 2;
        if (pointsA.length < needed) {
            pointsA = new float[needed * 2];
            pointsB = new float[needed * 2];
        }
        float[] out = buffer == 0 ? pointsA : pointsB;

        float x0 = x - offset, y0 = y - offset;
        float x1 = x + w + offset, y1 = y + h + offset;
        int idx = 0;
        // Angles are in screen coordinates with y down, so 180 is left and 270 is up. The corners
        // run clockwise on screen, each spanning 90 degrees from its start angle. A radius shrunk
        // below zero is clamped to a sharp corner that still emits seg + 1 coincident points, so
        // every outline of one shape has the same point count.
        idx = corner(out, idx, x0, y0, Math.max(0f, rTL + offset), 1, 1, 180f, seg);   // top-left
        idx = corner(out, idx, x1, y0, Math.max(0f, rTR + offset), -1, 1, 270f, seg);  // top-right
        idx = corner(out, idx, x1, y1, Math.max(0f, rBR + offset), -1, -1, 0f, seg);   // bottom-right
        idx = corner(out, idx, x0, y1, Math.max(0f, rBL + offset), 1, -1, 90f, seg);   // bottom-left
        return idx / 2;
    }

    private static int corner(float[] out, int idx, float cx, float cy, float r, int sx, int sy, float startDeg, int seg) {
        // Arc center, inset by r from the box corner toward the inside as set by sx and sy.
        float ox = cx + sx * r;
        float oy = cy + sy * r;
        for (int i = 0; i <= seg; i++) {
            // i runs to seg inclusive, so each corner has seg + 1 points, the first and last lying
            // on the adjacent straight edges.
            double a = Math.toRadians(startDeg + 90.0 * i / seg);
            out[idx++] = ox + (float) Math.cos(a) * r;
            out[idx++] = oy + (float) Math.sin(a) * r;
        }
        return idx;
    }

    /**
     * One physical screen pixel expressed in GUI units, taking both the GUI scale and the
     * scale of the current pose into account.
     */
    public static float pixel(GuiGraphicsExtractor graphics) {
        // Example: GUI scale 2 with an unscaled pose gives 0.5 GUI units per physical pixel.
        return 1f / (Minecraft.getInstance().getWindow().getGuiScale() * poseScale(graphics));
    }

    /**
     * Scale magnitude baked into the current pose: the arithmetic mean of the lengths of the
     * two axis vectors, never less than 0.001.
     */
    public static float poseScale(GuiGraphicsExtractor graphics) {
        Matrix3x2f pose = graphics.pose();
        // Length of the transformed x axis; the next line takes the y axis.
        float sx = (float) Math.sqrt(pose.m00() * pose.m00() + pose.m01() * pose.m01());
        float sy = (float) Math.sqrt(pose.m10() * pose.m10() + pose.m11() * pose.m11());
        // The floor keeps pixel() from dividing by zero under a degenerate pose.
        return Math.max((sx + sy) * 0.5f, 0.001f);
    }
}
