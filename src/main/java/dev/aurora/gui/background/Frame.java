package dev.aurora.gui.background;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Everything one frame of background needs: geometry, clocks and parallax. */
record Frame(GuiGraphicsExtractor g, float w, float h, double t, float px, float mx, float my) {

    /** Parallax offset for a layer of the given depth (0 = fixed, 1 = nearest). */
    float shiftX(float depth) {
        // Layers move against the pointer; at depth 1 and mx = 1 the shift is 3.5% of h.
        return -mx * depth * h * 0.035F;
    }

    float shiftY(float depth) {
        // Vertical parallax is weaker, at 1.4% of h per unit depth.
        return -my * depth * h * 0.014F;
    }

    float margin() {
        return h * 0.06F;
    }

    float time() {
        return (float) t;
    }
}
