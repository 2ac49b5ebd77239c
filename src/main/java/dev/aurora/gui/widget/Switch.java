/*
 * Draws an animated toggle: render eases a position animation toward the passed on-state and a
 * hover animation toward the hovered flag, then layers the track, accent gradient and knob by
 * those two fractions. The caller passes the state on every frame. snap jumps the position with no
 * easing.
 */
package dev.aurora.gui.widget;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** An animated accent toggle switch. */
public final class Switch {

    public static final float W = 22f;
    public static final float H = 12f;

    private final Animation anim;
    private final Animation hover = new Animation(0f, 18f);

    public Switch(boolean initial) {
        this.anim = new Animation(initial ? 1f : 0f, 15f);
    }

    public void render(GuiGraphicsExtractor g, float x, float y, boolean on, boolean hovered) {
        float t = anim.target(on).get();
        float h = hover.target(hovered).get();

        // The grey off-track colour brightens with hover.
        int offTrack = ColorUtil.lerp(0x2BFFFFFF, 0x3DFFFFFF, h);
        // The glow halo only shows in the on-state; the off state stays untinted.
        if (t > 0.02f) {
            Render2D.glow(g, x, y, W, H, H / 2f, 5f, Ui.c(ColorUtil.fade(Theme.accent(0.5f), 0.28f * t)));
        }
        // The grey track and the accent gradient cross-fade by t. The 0.98 and 0.02 cut-offs skip
        // a layer that would be fully covered or fully transparent.
        if (t < 0.98f) Render2D.roundRect(g, x, y, W, H, H / 2f, Ui.c(offTrack));
        if (t > 0.02f) {
            Render2D.roundRect(g, x, y, W, H, H / 2f,
                    Render2D.Paint.horizontal(x, W,
                            Ui.c(ColorUtil.fade(Theme.accent(), t)),
                            Ui.c(ColorUtil.fade(Theme.accent2(), t))));
        }
        // The knob radius is H/2 less a 1.6 inset, so 6 - 1.6 = 4.4.
        float r = H / 2f - 1.6f;
        // The knob centre slides from x + 6 at t = 0 to x + 16 at t = 1, since W - H = 10.
        float cx = x + H / 2f + t * (W - H);
        float cy = y + H / 2f;
        // A darker circle drawn 0.6 lower and 0.6 larger gives the knob a shadow.
        Render2D.circle(g, cx, cy + 0.6f, r + 0.6f, Ui.c(0x50000000));
        Render2D.circle(g, cx, cy, r + h * 0.3f, Ui.c(0xFFFFFFFF));
    }

    public void snap(boolean on) {
        anim.snap(on ? 1f : 0f);
    }
}
