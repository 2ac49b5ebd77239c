/*
 * Draws the client's vector icons, brand logo and gradient text, and supplies small hit-test and
 * paint helpers for widgets. Every colour passes through c(int) before it reaches Render2D or the
 * font, so setting the shared static alpha below 1 fades all of this output at once. Each icon
 * takes a centre point and a size s and scales every offset, radius and line width from s, so it
 * keeps its shape at any size. The logo reads the system clock on each call, so it animates only
 * when redrawn every frame.
 */
package dev.aurora.gui.widget;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.render.Render2D.Paint;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Icon-Glyphen und Paint-Helfer.
 *
 * <p>Das Modul fuehrt einen globalen Sichtbarkeits-Alpha mit: {@link #c(int)} faded Aufrufer-Farben
 * vorab ab. Bei alpha=1 wird die Farbe unveraendert durchgereicht.
 */
public final class Ui {

    /** Globaler Sichtbarkeits-Alpha (1 = voll); {@link #c(int)} faded damit ab. */
    public static float alpha = 1.0f;

    private Ui() {
    }

    /** Faded eine Farbe mit dem globalen Alpha ab. Bei voller Sichtbarkeit unveraendert. */
    public static int c(final int color) {
        // Values above 1 are treated like 1 and skip the fade call; for example, alpha 0.5 hands
        // the colour and 0.5 to ColorUtil.fade.
        return alpha >= 1f ? color : ColorUtil.fade(color, alpha);
    }

    /** Prueft, ob der Punkt (mx, my) im Rechteck liegt. */
    public static boolean inside(final double mx, final double my, final float x, final float y, final float w, final float h) {
        // Left and top edges are inclusive and right and bottom exclusive, so two touching
        // rectangles never both claim a border point; a zero or negative width or height matches
        // nothing.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public static Paint accentPaint(final float x, final float w) {
        return Paint.horizontal(x, w, c(Theme.accent()), c(Theme.accent2()));
    }

    /**
     * Each accent colour is first faded by strength and then faded again by the global alpha
     * inside c.
     */
    public static Paint accentPaint(final float x, final float w, final float strength) {
        return Paint.horizontal(x, w, c(ColorUtil.fade(Theme.accent(), strength)),
                c(ColorUtil.fade(Theme.accent2(), strength)));
    }

    /** Zeichnet Text mit horizontalem Farb-Gradienten, liefert die Gesamtbreite. */
    public static float gradientText(final GuiGraphicsExtractor g, final FontRenderer font, final String text,
                                     final float x, final float centerY, final float size,
                                     final int from, final int to) {
        // Each code point is coloured by where its centre falls along the whole width, so the
        // gradient spans the full string instead of restarting per glyph.
        final float total = font.width(text, size);
        float pen = x;
        // Steps by code point rather than by char, so a surrogate pair is measured and drawn as
        // one glyph and the index advances by 2.
        for (int i = 0; i < text.length(); ) {
            final int cp = text.codePointAt(i);
            final String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            final float cw = font.width(ch, size);
            // Example: two glyphs of width 10 give total 20, so t is (0 + 5) / 20 = 0.25 for the
            // first and (10 + 5) / 20 = 0.75 for the second; a zero total uses t = 0 instead of
            // dividing by zero.
            final float t = total <= 0f ? 0f : (pen - x + cw / 2f) / total;
            font.drawMiddle(g, ch, pen, centerY, size, c(ColorUtil.lerp(from, to, t)));
            pen += cw;
        }
        return total;
    }

    /** Vektor-Icons: zentriert gezeichnet um (cx, cy), Groesse s. */
    public static void iconGrid(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        // Two cells of 0.42s plus a gap of 0.16s span exactly s, and x0 and y0 step back one cell
        // and half a gap so the 2x2 block is centred; for s = 10 the first cell starts at cx - 5.
        final float cell = s * 0.42f;
        final float gap = s * 0.16f;
        final float x0 = cx - cell - gap / 2f;
        final float y0 = cy - cell - gap / 2f;
        for (int i = 0; i < 4; i++) {
            // i % 2 picks the column and i / 2 the row: top-left, top-right, bottom-left,
            // bottom-right.
            final float x = x0 + (i % 2) * (cell + gap);
            final float y = y0 + (i / 2) * (cell + gap);
            Render2D.roundRect(g, x, y, cell, cell, cell * 0.3f, c(color));
        }
    }

    public static void iconHud(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float w = s;
        final float h = s * 0.78f;
        // Frame s wide and 0.78s tall; both bars start 0.3w left of centre, the upper 0.26w long
        // and the lower 0.42w.
        Render2D.roundOutline(g, cx - w / 2f, cy - h / 2f, w, h, s * 0.18f, s * 0.11f, c(color));
        Render2D.roundRect(g, cx - w * 0.3f, cy - h * 0.18f, w * 0.26f, s * 0.11f, s * 0.05f, c(color));
        Render2D.roundRect(g, cx - w * 0.3f, cy + h * 0.06f, w * 0.42f, s * 0.11f, s * 0.05f, c(color));
    }

    public static void iconEye(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        // Two arcs of radius 0.62s, one centred 0.45r below the middle and one 0.45r above, form
        // the outline, and a filled circle of radius 0.17s sits in the centre.
        final float r = s * 0.62f;
        final float lw = s * 0.11f;
        Render2D.arc(g, cx, cy + r * 0.45f, r, lw, 215f, 110f, c(color));
        Render2D.arc(g, cx, cy - r * 0.45f, r, lw, 35f, 110f, c(color));
        Render2D.circle(g, cx, cy, s * 0.17f, c(color));
    }

    public static void iconBolt(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float h = s / 2f;
        Render2D.polyline(g, s * 0.12f, c(color),
                cx + h * 0.25f, cy - h,
                cx - h * 0.45f, cy + h * 0.10f,
                cx + h * 0.35f, cy + h * 0.05f,
                cx - h * 0.20f, cy + h);
    }

    public static void iconKeyboard(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float w = s * 1.1f;
        final float h = s * 0.72f;
        final float x = cx - w / 2f;
        final float y = cy - h / 2f;
        Render2D.roundOutline(g, x, y, w, h, s * 0.16f, s * 0.1f, c(color));
        final float key = s * 0.12f;
        // Keys are centred at 20, 40, 60 and 80 percent of the width on a row 34 percent down;
        // subtracting key / 2 centres each square on that point.
        for (int i = 0; i < 4; i++) {
            Render2D.roundRect(g, x + w * (0.2f + i * 0.2f) - key / 2f, y + h * 0.34f - key / 2f, key, key, key * 0.3f, c(color));
        }
        Render2D.roundRect(g, x + w * 0.28f, y + h * 0.62f, w * 0.44f, key, key * 0.4f, c(color));
    }

    public static void iconGear(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        // Teeth run from r + 0.05s to r + 0.2s, so the outermost point is 0.5s from the centre and
        // the gear stays within s.
        final float r = s * 0.30f;
        Render2D.ring(g, cx, cy, r, s * 0.13f, c(color));
        for (int i = 0; i < 8; i++) {
            final double a = Math.PI * 2 * i / 8.0;
            final float x1 = cx + (float) Math.cos(a) * (r + s * 0.05f);
            final float y1 = cy + (float) Math.sin(a) * (r + s * 0.05f);
            final float x2 = cx + (float) Math.cos(a) * (r + s * 0.20f);
            final float y2 = cy + (float) Math.sin(a) * (r + s * 0.20f);
            Render2D.line(g, x1, y1, x2, y2, s * 0.14f, c(color));
        }
    }

    public static void iconMove(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        // Two strokes of length s cross at the centre; each polyline then adds an arrowhead whose
        // tip sits on a stroke end and whose arms reach back a = 0.2s along and across it.
        final float h = s / 2f;
        final float lw = s * 0.11f;
        Render2D.line(g, cx - h, cy, cx + h, cy, lw, c(color));
        Render2D.line(g, cx, cy - h, cx, cy + h, lw, c(color));
        final float a = s * 0.2f;
        Render2D.polyline(g, lw, c(color), cx - a, cy - h + a, cx, cy - h, cx + a, cy - h + a);
        Render2D.polyline(g, lw, c(color), cx - a, cy + h - a, cx, cy + h, cx + a, cy + h - a);
        Render2D.polyline(g, lw, c(color), cx - h + a, cy - a, cx - h, cy, cx - h + a, cy + a);
        Render2D.polyline(g, lw, c(color), cx + h - a, cy - a, cx + h, cy, cx + h - a, cy + a);
    }

    public static void iconSearch(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float r = s * 0.32f;
        final float ox = cx - s * 0.08f;
        final float oy = cy - s * 0.08f;
        Render2D.ring(g, ox, oy, r, s * 0.12f, c(color));
        // The handle starts at (0.75r, 0.75r) from the lens centre, about 1.06r out along the
        // diagonal, and ends 0.42s right and down of the icon centre, which is why the lens is
        // shifted up-left.
        Render2D.line(g, ox + r * 0.75f, oy + r * 0.75f, cx + s * 0.42f, cy + s * 0.42f, s * 0.13f, c(color));
    }

    public static void iconReset(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float r = s * 0.36f;
        Render2D.arc(g, cx, cy, r, s * 0.12f, -60f, 290f, c(color));
        // gefuellte Pfeilspitze am offenen Ende (Winkel −60°)
        final double a = Math.toRadians(-60.0);
        // With r = 0.36s this gives ax = cx + 0.18s and ay about cy - 0.31s, since cos(-60°) = 0.5
        // and sin(-60°) is about -0.866.
        final float ax = cx + (float) Math.cos(a) * r;
        final float ay = cy + (float) Math.sin(a) * r;
        Render2D.triangle(g, ax - s * 0.20f, ay - s * 0.02f, ax + s * 0.12f, ay - s * 0.16f, ax + s * 0.06f, ay + s * 0.20f, c(color));
    }

    public static void iconClose(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        Render2D.cross(g, cx, cy, s * 0.6f, s * 0.12f, c(color));
    }

    public static void iconCopy(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float w = s * 0.52f;
        final float h = s * 0.62f;
        final float lw = s * 0.10f;
        // The front sheet sits 0.12s down and right of centre; the polyline traces an L up-left of
        // it as the left and top edges of the sheet behind.
        final float fx = cx - w / 2f + s * 0.12f;
        final float fy = cy - h / 2f + s * 0.12f;
        Render2D.roundOutline(g, fx, fy, w, h, s * 0.1f, lw, c(color));
        Render2D.polyline(g, lw, c(color),
                fx - s * 0.22f, fy + h - s * 0.20f,
                fx - s * 0.22f, fy - s * 0.22f,
                fx + w - s * 0.20f, fy - s * 0.22f);
    }

    public static void iconLayers(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float w = s * 0.5f;
        final float h = s * 0.22f;
        final float lw = s * 0.10f;
        final float y0 = cy - s * 0.2f;
        // This polyline ends where it starts and closes a diamond; the two below repeat only its
        // lower V, shifted down by 0.24s and 0.46s.
        Render2D.polyline(g, lw, c(color), cx - w, y0, cx, y0 - h, cx + w, y0, cx, y0 + h, cx - w, y0);
        Render2D.polyline(g, lw, c(color), cx - w, y0 + s * 0.24f, cx, y0 + h + s * 0.24f, cx + w, y0 + s * 0.24f);
        Render2D.polyline(g, lw, c(color), cx - w, y0 + s * 0.46f, cx, y0 + h + s * 0.46f, cx + w, y0 + s * 0.46f);
    }

    public static void iconGauge(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float r = s * 0.42f;
        final float oy = cy + s * 0.1f;
        Render2D.arc(g, cx, oy, r, s * 0.11f, 150f, 240f, c(color));
        final double a = Math.toRadians(-40.0);
        // The needle points at -40 degrees from the lowered centre oy and reaches 72 percent of
        // the arc radius.
        Render2D.line(g, cx, oy, cx + (float) Math.cos(a) * r * 0.72f, oy + (float) Math.sin(a) * r * 0.72f, s * 0.12f, c(color));
        Render2D.circle(g, cx, oy, s * 0.09f, c(color));
    }

    public static void iconSave(final GuiGraphicsExtractor g, final float cx, final float cy, final float s, final int color) {
        final float lw = s * 0.11f;
        Render2D.line(g, cx, cy - s * 0.42f, cx, cy + s * 0.1f, lw, c(color));
        Render2D.polyline(g, lw, c(color), cx - s * 0.22f, cy - s * 0.10f, cx, cy + s * 0.12f, cx + s * 0.22f, cy - s * 0.10f);
        Render2D.polyline(g, lw, c(color), cx - s * 0.42f, cy + s * 0.08f, cx - s * 0.42f, cy + s * 0.4f, cx + s * 0.42f, cy + s * 0.4f, cx + s * 0.42f, cy + s * 0.08f);
    }

    /**
     * Marken-Logo: Akzent-Squircle mit Verlauf, weissem Spark-Stern und kleinem Funken-Satelliten.
     */
    public static void logo(final GuiGraphicsExtractor g, final float cx, final float cy, final float s) {
        final float half = s / 2f;
        // weicher Akzent-Halo hinter dem Squircle
        Render2D.glow(g, cx - half, cy - half, s, s, s * 0.30f, s * 0.45f, c(ColorUtil.fade(Theme.accent(0.5f), 0.35f)));
        final float rad = s * 0.30f;
        Render2D.roundRect(g, cx - half, cy - half, s, s, rad,
                Paint.diagonal(cx - half, cy - half, s, s, c(Theme.accent()), c(Theme.accent2())));
        // weisser 4-zackiger Spark-Stern in der Mitte
        final float t = (float) (System.nanoTime() / 1.0E9);
        // Scale swings between 0.94 and 1.06, one cycle every 2π / 2.2, about 2.86 seconds, and
        // affects only the main star.
        final float pulse = 1.0f + 0.06f * (float) Math.sin(t * 2.2);
        spark(g, cx, cy, s * 0.36f * pulse, s * 0.09f, c(0xFFFFFFFF));
        // kleiner Satellit oben rechts
        spark(g, cx + s * 0.24f, cy - s * 0.24f, s * 0.11f, s * 0.03f, c(0xD9FFFFFF));
    }

    public static void spark(final GuiGraphicsExtractor g, final float cx, final float cy, final float r, final float waist, final int color) {
        // Eight vertices, two floats each, alternate between the tip radius r at even indices and
        // the waist radius at odd ones, giving a four-pointed star.
        final float[] pts = new float[16];
        for (int i = 0; i < 8; i++) {
            // Starting at -π/2 puts the first tip straight up on screen, where y grows downward;
            // each step adds 45 degrees, so tips fall up, right, down and left.
            final double a = -Math.PI / 2 + Math.PI / 4 * i;
            final float rad = (i % 2 == 0) ? r : waist;
            pts[i * 2] = cx + (float) Math.cos(a) * rad;
            pts[i * 2 + 1] = cy + (float) Math.sin(a) * rad;
        }
        Render2D.polygon(g, cx, cy, pts, color);
    }
}
