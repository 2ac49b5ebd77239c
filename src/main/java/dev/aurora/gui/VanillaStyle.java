/*
 * Replaces vanilla GUI sprites and single-piece textures with Aurora's rounded, accent-coloured
 * drawings while the vanilla style toggle is on. A caller passes an identifier and bounds to
 * sprite or texture. Each checks enabled(), matches the identifier, draws through Render2D, and
 * returns true so the caller can skip the vanilla draw, or false to let vanilla draw it. In
 * sprite, the tint's alpha becomes a 0..1 factor k that every private helper passes through
 * applyAlpha, so a faded vanilla widget fades its replacement too. selection and card draw
 * Aurora's own highlight and panel directly, with no toggle check.
 */
package dev.aurora.gui;

import dev.aurora.Aurora;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Skins the vanilla screens with Aurora's rendering: the generic widget sprites, separators, tooltips, toasts and the
 * menu backgrounds get swapped for Aurora's rounded shapes in the accent colours.
 */
public final class VanillaStyle {

    /**
     * Shared by buttons, slider tracks, selection and card; fields, checkboxes, tabs, tooltips and
     * toasts use their own radii.
     */
    private static final float CORNER_RADIUS = 6;

    /**
     * texture() matches these with equals, so only these exact default-namespace paths are
     * replaced.
     */
    private static final Identifier MENU_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_background.png");
    private static final Identifier INWORLD_MENU_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/inworld_menu_background.png");
    private static final Identifier MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_list_background.png");
    private static final Identifier INWORLD_MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/inworld_menu_list_background.png");
    private static final Identifier HEADER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/header_separator.png");
    private static final Identifier FOOTER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/footer_separator.png");
    private static final Identifier INWORLD_HEADER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/inworld_header_separator.png");
    private static final Identifier INWORLD_FOOTER_SEPARATOR = Identifier.withDefaultNamespace("textures/gui/inworld_footer_separator.png");
    private static final Identifier TAB_HEADER_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/tab_header_background.png");

    private VanillaStyle() {
    }

    /**
     * The null check means calls made while Aurora.client() is null return false, and vanilla
     * keeps drawing.
     */
    public static boolean enabled() {
        return Aurora.client() != null && Aurora.client().vanillaStyle.on();
    }

    // Fades the colour by the sprite's alpha; at full opacity the colour is returned untouched.
    private static int applyAlpha(int color, float alpha) {
        // Because k is tint alpha / 255, an opaque tint gives exactly 1 and skips the fade call.
        return alpha >= 1 ? color : ColorUtil.fade(color, alpha);
    }

    /** Draws an Aurora version of a vanilla GUI sprite. Returns false to leave it to vanilla. */
    public static boolean sprite(GuiGraphicsExtractor graphics, Identifier id, int x, int y, int w, int h, int tint) {
        // Sprites from any other namespace are left to vanilla, even if their path matches a case
        // below.
        if (!enabled() || !"minecraft".equals(id.getNamespace())) {
            return false;
        }
        // Only the tint's alpha is used and its RGB is ignored; for example, a tint of 0x80FFFFFF
        // gives k = 128/255 ≈ 0.5, so every replacement colour is drawn at about half its alpha.
        float k = ColorUtil.alpha(tint) / 255f;
        // Each case maps one vanilla sprite state to a helper plus hot/selected/active flags; an
        // unmatched path returns false from the default branch.
        switch (id.getPath()) {
            case "widget/button" -> button(graphics, x, y, w, h, k, false, true);
            case "widget/button_highlighted" -> button(graphics, x, y, w, h, k, true, true);
            case "widget/button_disabled" -> button(graphics, x, y, w, h, k, false, false);
            case "widget/slider" -> track(graphics, x, y, w, h, k, false);
            case "widget/slider_highlighted" -> track(graphics, x, y, w, h, k, true);
            case "widget/slider_handle" -> handle(graphics, x, y, w, h, k, false);
            case "widget/slider_handle_highlighted" -> handle(graphics, x, y, w, h, k, true);
            case "widget/text_field" -> field(graphics, x, y, w, h, k, false);
            case "widget/text_field_highlighted" -> field(graphics, x, y, w, h, k, true);
            case "widget/checkbox" -> checkbox(graphics, x, y, w, h, k, false, false);
            case "widget/checkbox_highlighted" -> checkbox(graphics, x, y, w, h, k, false, true);
            case "widget/checkbox_selected" -> checkbox(graphics, x, y, w, h, k, true, false);
            case "widget/checkbox_selected_highlighted" -> checkbox(graphics, x, y, w, h, k, true, true);
            case "widget/tab" -> tab(graphics, x, y, w, h, k, false, false);
            case "widget/tab_highlighted" -> tab(graphics, x, y, w, h, k, false, true);
            case "widget/tab_selected" -> tab(graphics, x, y, w, h, k, true, false);
            case "widget/tab_selected_highlighted" -> tab(graphics, x, y, w, h, k, true, true);
            case "widget/scroller_background" -> scrollTrack(graphics, x, y, w, h, k);
            case "widget/scroller" -> scrollThumb(graphics, x, y, w, h, k);
            case "tooltip/background" -> tooltipBackground(graphics, x, y, w, h, k);
            case "tooltip/frame" -> tooltipFrame(graphics, x, y, w, h, k);
            case "toast/advancement", "toast/recipe", "toast/system", "toast/tutorial", "toast/now_playing",
                    "friends/toast_background" -> toast(graphics, x, y, w, h, k);
            default -> {
                return false;
            }
        }
        // Reached only after a case has drawn, telling the caller to skip the vanilla sprite.
        return true;
    }

    private static void button(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean hot,
                               boolean active) {
        // A disabled button gets a flat dark fill and a faint outline, with no hover treatment.
        if (!active) {
            Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS, applyAlpha(0x99101218, k));
            Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, 0.7f, applyAlpha(0x12FFFFFF, k));
            return;
        }
        // Every active button gets this dark vertical gradient; the hot branch layers glow, accent
        // fill and outline on top of it.
        Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS,
                Render2D.Paint.vertical(y, h, applyAlpha(0xD91B1F28, k), applyAlpha(0xD912151C, k)));
        if (hot) {
            // The glow is drawn first and spreads 7 pixels out from the same rounded box. The
            // 0.62-faded accent fill then covers the base without fully hiding it.
            Render2D.glow(graphics, x, y, w, h, CORNER_RADIUS, 7, applyAlpha(ColorUtil.fade(Theme.accent(0.5f), 0.3f), k));
            Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS,
                    Render2D.Paint.horizontal(x, w, applyAlpha(ColorUtil.fade(Theme.accent(), 0.62f), k), applyAlpha(ColorUtil.fade(Theme.accent2(), 0.62f), k)));
            Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, 0.9f,
                    Render2D.Paint.horizontal(x, w, applyAlpha(Theme.accent(), k), applyAlpha(Theme.accent2(), k)));
        } else {
            Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, 0.7f, applyAlpha(0x2AFFFFFF, k));
        }
    }

    private static void track(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean hot) {
        // The dark track body is the same for both states; only the outline changes with hot.
        Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS,
                Render2D.Paint.vertical(y, h, applyAlpha(0xD9161920, k), applyAlpha(0xD90F1117, k)));
        Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, 0.8f,
                applyAlpha(hot ? ColorUtil.fade(Theme.accent(), 0.8f) : Theme.BORDER_STRONG, k));
    }

    private static void handle(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean hot) {
        // The handle is capped at 6 pixels wide, centred, and inset 3 pixels top and bottom; a
        // radius of hw/2 gives it pill ends. For example, w = 8 gives hw = 6 and hx = x + 1.
        float hw = Math.min(w, 6);
        float hx = x + (w - hw) / 2;
        float hy = y + 3;
        float hh = h - 6;
        if (hot) {
            // The glow is drawn before the handle so the handle sits over it.
            Render2D.glow(graphics, hx, hy, hw, hh, hw / 2, 6, applyAlpha(ColorUtil.fade(Theme.accent(), 0.45f), k));
        }
        Render2D.roundRect(graphics, hx, hy, hw, hh, hw / 2,
                Render2D.Paint.vertical(hy, hh, applyAlpha(Theme.accent(), k), applyAlpha(Theme.accent2(), k)));
        Render2D.roundOutline(graphics, hx, hy, hw, hh, hw / 2, 0.6f, applyAlpha(0x66FFFFFF, k));
    }

    /**
     * Fields use a smaller radius of 5; focus adds a soft accent glow and an accent outline.
     */
    private static void field(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean focused) {
        if (focused) {
            Render2D.glow(graphics, x, y, w, h, 5, 6, applyAlpha(ColorUtil.fade(Theme.accent(), 0.25f), k));
        }
        Render2D.roundRect(graphics, x, y, w, h, 5, applyAlpha(0xF20B0D12, k));
        Render2D.roundOutline(graphics, x, y, w, h, 5, 0.8f, applyAlpha(focused ? Theme.accent() : 0x2EFFFFFF, k));
    }

    private static void checkbox(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean on, boolean hot) {
        // The box is a square whose side is the smaller of w and h, centred in the bounds. For
        // example, w = 20 and h = 16 give s = 16, bx = x + 2 and by = y.
        float s = Math.min(w, h);
        float bx = x + (w - s) / 2;
        float by = y + (h - s) / 2;
        if (on) {
            Render2D.roundRect(graphics, bx, by, s, s, 4,
                    Render2D.Paint.diagonal(bx, by, s, s, applyAlpha(Theme.accent(), k), applyAlpha(Theme.accent2(), k)));
            // The check is centred, half the box side in size, and has a stroke of at least 1.2.
            // For example, s = 20 gives a stroke of 2.2, while s = 10 gives 1.1, which is raised
            // to 1.2.
            Render2D.checkmark(graphics, bx + s / 2, by + s / 2, s * 0.5f, Math.max(1.2f, s * 0.11f),
                    applyAlpha(Theme.onAccent(), k));
        } else {
            Render2D.roundRect(graphics, bx, by, s, s, 4, applyAlpha(0xE60F1117, k));
        }
        // Hot wins over selected for the outline colour: accent when hovered, otherwise a slightly
        // brighter white for a ticked box than for an empty one.
        Render2D.roundOutline(graphics, bx, by, s, s, 4, 0.8f, applyAlpha(hot ? Theme.accent() : on ? 0x40FFFFFF : 0x33FFFFFF, k));
    }

    private static void tab(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k, boolean selected, boolean hot) {
        // The tab pill is inset 2 pixels at each side, 3 from the top and 2 from the bottom, since
        // y + 3 + (h - 5) = y + h - 2.
        float px = x + 2;
        float pw = w - 4;
        float py = y + 3;
        float ph = h - 5;
        if (selected) {
            Render2D.roundRect(graphics, px, py, pw, ph, 6,
                    Render2D.Paint.horizontal(px, pw, applyAlpha(ColorUtil.fade(Theme.accent(), 0.3f), k), applyAlpha(ColorUtil.fade(Theme.accent2(), 0.3f), k)));
            // The underline spans 20% to 80% of the pill width, 3 pixels above the bottom. Its
            // gradient is laid over the full pill width so its colours line up with the fill
            // above. A tab that is neither selected nor hot draws nothing, yet still returns true,
            // so vanilla's tab sprite is not drawn either.
            Render2D.roundRect(graphics, px + pw * 0.2f, y + h - 3, pw * 0.6f, 2, 1,
                    Render2D.Paint.horizontal(px, pw, applyAlpha(Theme.accent(), k), applyAlpha(Theme.accent2(), k)));
        } else if (hot) {
            Render2D.roundRect(graphics, px, py, pw, ph, 6, applyAlpha(0x16FFFFFF, k));
        }
    }

    private static void scrollTrack(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k) {
        // A 3-pixel bar centred in the vanilla scroller column, inset 2 pixels top and bottom.
        float tw = 3;
        Render2D.roundRect(graphics, x + (w - tw) / 2, y + 2, tw, h - 4, tw / 2, applyAlpha(0x14FFFFFF, k));
    }

    private static void scrollThumb(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k) {
        float tw = 3;
        // The thumb has the same geometry as the track. Its gradient runs over the full h rather
        // than the inset bar, so the very ends of the colour ramp fall just outside the drawn
        // part.
        Render2D.roundRect(graphics, x + (w - tw) / 2, y + 2, tw, h - 4, tw / 2,
                Render2D.Paint.vertical(y, h, applyAlpha(ColorUtil.fade(Theme.accent(), 0.85f), k), applyAlpha(ColorUtil.fade(Theme.accent2(), 0.85f), k)));
    }

    // Tooltip textures leave a nine-pixel margin around the visible box.
    private static void tooltipBackground(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k) {
        // The shadow is drawn first and the fill after it, both inside the inset box. For example,
        // bounds 100 wide give a drawn box 82 wide starting at x + 9.
        Render2D.shadow(graphics, x + 9, y + 9, w - 18, h - 18, 6, 10, applyAlpha(0x80000000, k));
        Render2D.roundRect(graphics, x + 9, y + 9, w - 18, h - 18, 6,
                Render2D.Paint.vertical(y + 9, h - 18, applyAlpha(0xF5171A22, k), applyAlpha(0xF50F1117, k)));
    }

    private static void tooltipFrame(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k) {
        // Uses the same 9-pixel inset as the background so the outline sits on its edge, while the
        // diagonal gradient is laid over the full bounds.
        Render2D.roundOutline(graphics, x + 9, y + 9, w - 18, h - 18, 6, 0.8f,
                Render2D.Paint.diagonal(x, y, w, h, applyAlpha(ColorUtil.fade(Theme.accent(), 0.7f), k), applyAlpha(ColorUtil.fade(Theme.accent2(), 0.7f), k)));
    }

    private static void toast(GuiGraphicsExtractor graphics, float x, float y, float w, float h, float k) {
        // The radius is capped at half the height so short toasts become pills. For example, h =
        // 32 gives 9 and h = 12 gives 6.
        float r = Math.min(9, h / 2);
        Render2D.shadow(graphics, x, y, w, h, r, 10, applyAlpha(0x73000000, k));
        Render2D.roundRect(graphics, x, y, w, h, r,
                Render2D.Paint.vertical(y, h, applyAlpha(0xF5191C25, k), applyAlpha(0xF50F1117, k)));
        // A 2.5-pixel accent bar, 3 pixels in from the left edge and 6 pixels clear of the top and
        // bottom.
        Render2D.roundRect(graphics, x + 3, y + 6, 2.5f, h - 12, 1.25f,
                Render2D.Paint.vertical(y + 6, h - 12, applyAlpha(Theme.accent(), k), applyAlpha(Theme.accent2(), k)));
        Render2D.roundOutline(graphics, x, y, w, h, r, 0.8f,
                Render2D.Paint.horizontal(x, w, applyAlpha(ColorUtil.fade(Theme.accent(), 0.55f), k), applyAlpha(0x1FFFFFFF, k)));
    }

    /** Replaces a single-piece vanilla texture (menu backgrounds, separators). Returns false to leave it to vanilla. */
    public static boolean texture(GuiGraphicsExtractor graphics, Identifier id, int x0, int y0, int x1, int y1) {
        // No namespace check is needed here because whole identifiers are compared below.
        if (!enabled()) {
            return false;
        }
        float w = x1 - x0;
        float h = y1 - y0;
        if (id.equals(MENU_BACKGROUND) || id.equals(INWORLD_MENU_BACKGROUND)) {
            // The in-world variants use lower alphas so more of the world shows through behind the
            // menu.
            boolean inWorld = id.equals(INWORLD_MENU_BACKGROUND);
            Render2D.verticalGradient(graphics, x0, y0, w, h,
                    inWorld ? 0x8C06080E : 0xA606080E, inWorld ? 0xB306080E : 0xD906080E);
            // The moving blobs are added only when the background covers more than 80% of the GUI
            // in both dimensions, so small panels stay plain.
            if (w > graphics.guiWidth() * 0.8f && h > graphics.guiHeight() * 0.8f) {
                ambient(graphics, x0, y0, w, h);
            }
            return true;
        }
        if (id.equals(MENU_LIST_BACKGROUND) || id.equals(INWORLD_MENU_LIST_BACKGROUND)) {
            Render2D.rect(graphics, x0, y0, w, h, 0x1A000000);
            return true;
        }
        if (id.equals(HEADER_SEPARATOR) || id.equals(FOOTER_SEPARATOR)
                || id.equals(INWORLD_HEADER_SEPARATOR) || id.equals(INWORLD_FOOTER_SEPARATOR)) {
            // A header line sits on the last row, y1 - 1, and a footer line on the first row, y0.
            // Two half-width gradients meet at mid, fading from transparent ends to the accent
            // centre.
            boolean header = id.equals(HEADER_SEPARATOR) || id.equals(INWORLD_HEADER_SEPARATOR);
            float ly = header ? y1 - 1 : y0;
            float mid = x0 + w / 2;
            int edge = 0x00FFFFFF;
            int center = ColorUtil.fade(Theme.accent(0.5f), 0.45f);
            Render2D.horizontalGradient(graphics, x0, ly, w / 2, 1, edge, center);
            Render2D.horizontalGradient(graphics, mid, ly, w / 2, 1, center, edge);
            return true;
        }
        if (id.equals(TAB_HEADER_BACKGROUND)) {
            // The tab header strip becomes a plain translucent dark band.
            Render2D.rect(graphics, x0, y0, w, h, 0x33000000);
            return true;
        }
        return false;
    }

    private static void ambient(GuiGraphicsExtractor graphics, float x, float y, float w, float h) {
        // nanoTime has an arbitrary origin, so the starting phase is arbitrary but the motion
        // stays continuous. The first blob centre swings between 16% and 28% of the width, with a
        // period of about 18 seconds (2π/0.35). The second swings between 73% and 83%, with a
        // period of about 21 seconds (2π/0.3).
        float t = (float) (System.nanoTime() / 1.0E9);
        float gx = x + w * (0.22f + 0.06f * (float) Math.sin(t * 0.35));
        float gy = y + h * 0.18f;
        // Each blob is 140 by 60, positioned so its centre lands on the computed point.
        Render2D.blob(graphics, gx - 70, gy - 30, 140, 60, 30, 120, ColorUtil.fade(Theme.accent(), 0.07f));
        float gx2 = x + w * (0.78f + 0.05f * (float) Math.cos(t * 0.3));
        float gy2 = y + h * 0.82f;
        Render2D.blob(graphics, gx2 - 70, gy2 - 30, 140, 60, 30, 120, ColorUtil.fade(Theme.accent2(), 0.07f));
    }

    /** Aurora's selected-entry treatment. */
    public static void selection(GuiGraphicsExtractor graphics, float x, float y, float w, float h, boolean focused) {
        // Unlike the sprite helpers, these colours are not faded by any tint factor. Focus
        // thickens the outline from 0.8 to 1.2 and raises its accent from 0.6 to full alpha.
        Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS,
                Render2D.Paint.horizontal(x, w, ColorUtil.fade(Theme.accent(), 0.2f), ColorUtil.fade(Theme.accent2(), 0.12f)));
        Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, focused ? 1.2f : 0.8f,
                Render2D.Paint.horizontal(x, w, ColorUtil.fade(Theme.accent(), focused ? 1f : 0.6f), ColorUtil.fade(Theme.accent2(), focused ? 1f : 0.6f)));
    }

    /** Aurora's card: a rounded gradient panel with a faint outline. */
    public static void card(GuiGraphicsExtractor graphics, float x, float y, float w, float h, boolean hovered) {
        // Hovering lifts the fill alpha from 0x66 to 0x8C, lightens both gradient stops, and
        // brightens the outline.
        Render2D.roundRect(graphics, x, y, w, h, CORNER_RADIUS,
                Render2D.Paint.vertical(y, h, hovered ? 0x8C1E222C : 0x66151820, hovered ? 0x8C171A22 : 0x66101218));
        Render2D.roundOutline(graphics, x, y, w, h, CORNER_RADIUS, 0.7f, hovered ? 0x30FFFFFF : 0x14FFFFFF);
    }
}
