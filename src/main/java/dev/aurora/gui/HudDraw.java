package dev.aurora.gui;

import dev.aurora.Aurora;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.ClientSettings;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Drawing primitives for HUD modules that respect all of the user's HUD
 * settings — style (Modern/Classic/Minimal), font, opacity, and colors.
 *
 * <p>Every HUD module should draw its background and text through here so the
 * global HUD style settings affect it automatically.
 */
public final class HudDraw {
    private HudDraw() {
    }

    /** HUD text size, in logical px. */
    public static final float TEXT_SIZE = 9f;
    /** Horizontal padding used by HUD panels (Modern style), in logical px. */
    public static final float PAD_X = 5f;
    /** Row height used by stacked HUD panels, in logical px. */
    public static final float ROW = 15f;

    private static ClientSettings cs() {
        return Aurora.client();
    }

    public static boolean modern() {
        return cs().hudStyle.is("modern");
    }

    public static boolean classic() {
        return cs().hudStyle.is("classic");
    }

    public static boolean minimal() {
        return cs().hudStyle.is("minimal");
    }

    private static boolean vanillaFont() {
        return cs().hudFont.is("minecraft");
    }

    /** The configured HUD text color. */
    public static int textColor() {
        return cs().hudText.color();
    }

    /** The color used for labels: the current theme accent. */
    public static int labelColor() {
        return Theme.accent();
    }

    /** Width of text at HUD scale. */
    public static float width(String text) {
        if (vanillaFont()) {
            return Minecraft.getInstance().font.width(text);
        }
        return FontRenderer.SEMIBOLD.width(text, TEXT_SIZE);
    }

    /** Per-row height for the current style. */
    public static float rowHeight() {
        // Any style that is neither minimal nor classic gets the Modern row height, so an
        // unrecognised style value lays out like Modern.
        return minimal() ? 10f : classic() ? 12f : ROW;
    }

    /** Horizontal padding for the current style. */
    public static float padX() {
        return minimal() ? 0f : classic() ? 3f : PAD_X;
    }

    /**
     * Draws HUD text at a left/center anchor with the configured color and font.
     *
     * @return the drawn width
     */
    public static float text(GuiGraphicsExtractor g, String text, float x, float centerY, int color) {
        boolean shadow = cs().hudShadow.on();
        if (vanillaFont()) {
            Font font = Minecraft.getInstance().font;
            // The vanilla font draws from its top-left corner on whole pixels, so the anchor is
            // moved up 4px to center the glyphs on centerY.
            g.text(font, text, Math.round(x), Math.round(centerY - 4f), color, shadow);
            // Returns the vanilla width, matching what width() reports for the same font.
            return font.width(text);
        }
        return FontRenderer.SEMIBOLD.drawMiddle(g, text, x, centerY, TEXT_SIZE, color, shadow);
    }

    /**
     * Draws the standard Aurora HUD panel background (no text). In Modern mode
     * this includes the gradient accent strip on the left edge.
     *
     * @param h panel height
     */
    public static void panel(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        ClientSettings c = cs();
        box(g, x, y, w, h);

        if (modern() && c.hudAccent.on()) {
            // Gradient accent strip on the left edge.
            float barH = Math.max(5f, h - 8f);
            // The strip is inset 4px top and bottom but is never shorter than 5px; a 15px panel
            // gets a 7px strip starting at y + 4.
            Render2D.roundRect(g, x + 1.5f, y + (h - barH) / 2f, 1.5f, barH, 0.75f,
                    Render2D.Paint.vertical(y, h, Theme.accent(), Theme.accent2()));
        }
    }

    /**
     * Draws just the HUD background (no accent strip), respecting opacity and
     * style. Use this for boxes that have their own content layout, so the
     * strip doesn't protrude past them.
     */
    public static void box(GuiGraphicsExtractor g, float x, float y, float w, float h) {
        if (minimal()) {
            return; // minimal draws no background at all
        }
        if (classic()) {
            Render2D.rect(g, x, y, w, h, 0x6F000000);
            return;
        }
        // Modern
        float opacity = cs().hudOpacity.floatValue() / 100f;
        // At 0% opacity neither the fill nor the outline is drawn.
        if (opacity > 0f) {
            int top = ColorUtil.withAlpha(0x12151C, Math.round(255 * opacity));
            // The bottom stop is 10% more opaque, capped at 255: at 50% opacity the top alpha is
            // 128 and the bottom 140.
            int bottom = ColorUtil.withAlpha(0x0B0D12, Math.round(255 * Math.min(1f, opacity * 1.1f)));
            Render2D.roundRect(g, x, y, w, h, 4f, Render2D.Paint.vertical(y, h, top, bottom));
            // The outline alpha tops out at 28 at full opacity, so it fades along with the fill.
            Render2D.roundOutline(g, x, y, w, h, 4f, 0.5f,
                    ColorUtil.withAlpha(0xFFFFFF, Math.round(28 * opacity)));
        }
    }

    /** Extra left indent so text clears the accent strip in Modern mode. */
    public static float contentInset() {
        // Modern with the strip indents 7px to clear the strip, which ends at x + 3; otherwise the
        // style padding applies: 5, 3 or 0.
        return modern() && cs().hudAccent.on() ? PAD_X + 2f : padX();
    }
}
