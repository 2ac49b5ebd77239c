package dev.aurora.gui.background;

import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

/**
 * One drawable layer of the backdrop, rendered for a given {@link Frame}.
 */
interface Scene {
    void render(Frame f);

    /** Gradient sky over {@code stops} (fractions of the screen height), one vertical band per pair of stops. */
    static void sky(Render2D.Batch b, Frame f, float[] stops, int[] colors) {
        // Draws stops.length - 1 bands, so colors needs an entry for every stop.
        for (int i = 0; i + 1 < stops.length; i++) {
            float y0 = stops[i] * f.h(), y1 = stops[i + 1] * f.h();
            b.vertical(0.0F, y0, f.w(), y1 - y0, colors[i], colors[i + 1]);
        }
    }

    /**
     * Dark edge falloff: a top band over the upper fifth, a bottom band from 72% of the height down,
     * and side bands; each is skipped when its strength is zero.
     */
    static void vignette(Render2D.Batch b, Frame f, int color, float top, float bottom, float sides) {
        float w = f.w(), h = f.h();
        int clear = color & 0xFFFFFF;
        if (top > 0.0F) b.vertical(0.0F, 0.0F, w, h * 0.2F, ColorUtil.fade(color, top), clear);
        // The band ends one unit below h.
        if (bottom > 0.0F) b.vertical(0.0F, h * 0.72F, w, h * 0.28F + 1.0F, clear, ColorUtil.fade(color, bottom));
        if (sides > 0.0F) {
            // Example: a 1920 by 1080 frame gives min(307.2, 324) = 307.2.
            float sw = Math.min(w * 0.16F, h * 0.3F);
            int edge = ColorUtil.fade(color, sides);
            // The corner colors are mirrored between the two bands, so each band darkens toward
            // its own screen edge.
            b.rect(0.0F, 0.0F, sw, h, edge, clear, clear, edge);
            b.rect(w - sw, 0.0F, sw, h, clear, edge, edge, clear);
        }
    }
}
