package dev.aurora.gui.screen;

import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.Aurora;
import dev.aurora.gui.Theme;
import dev.aurora.gui.background.MenuBackground;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.gui.widget.Ui;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.KeyNames;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;

/**
 * Custom loading screens: the launch splash (logo, gradient wordmark, progress bar, tip) and
 * the framed card with spinner, title, detail line and progress bar.
 *
 * <p>Tips are translation keys picked from a seed; tips that mention a key binding show the
 * key currently bound.
 */
public final class LoadingScreens {
    /**
     * Tip indices run from 0 to TIPS - 1 and map to the keys aurora.tip.0 onward, so this must
     * equal the number of tip keys.
     */
    private static final int TIPS = 10;
    /** Fixed for the whole launch, so the splash keeps showing the same tip. */
    private static final long LAUNCH_SEED = System.currentTimeMillis();

    private LoadingScreens() {}

    public static boolean enabled() { return Aurora.client() != null && Aurora.client().loadingScreens.on(); }

    /** The menu background (or a dark gradient fallback) plus a soft darkening over the lower
     * part, drawn at the given alpha. */
    public static void background(GuiGraphicsExtractor g, int width, int height, float alpha) {
        // The previous global alpha is restored at the end, so later drawing is not dimmed by this
        // call.
        float previous = Render2D.globalAlpha;
        Render2D.globalAlpha = alpha;
        if (!MenuBackground.render(g, width, height)) {
            Render2D.verticalGradient(g, 0, 0, width, height, 0xFF0B0E1A, 0xFF05060B);
        }
        // The darkening covers 35% of the height down to the bottom edge (0.35 + 0.65 = 1),
        // transparent at its top.
        Render2D.verticalGradient(g, 0, height * 0.35f, width, height * 0.65f, 0x0005070D,
                0xA605070D);
        Render2D.globalAlpha = previous;
    }

    /** Ring loader around the logo: a dim full circle plus two sweeping arcs. */
    public static void spinner(GuiGraphicsExtractor g, float cx, float cy, float size) {
        float t = (float) (System.nanoTime() / 1e9);
        float radius = size * 0.9f;
        Render2D.ring(g, cx, cy, radius, 1.6f, Ui.c(0x1FFFFFFF));
        // The start angle turns 300 degrees per second and wraps into [0, 360).
        float start = (t * 300f) % 360f;
        // The sweep swings between 20 and 120 degrees.
        float sweep = 70f + 50f * (float) Math.sin(t * 2.3f);
        Render2D.arc(g, cx, cy, radius, 1.8f, start, sweep, Ui.c(Theme.accent()));
        // The second arc starts opposite the first and is 60% as long.
        Render2D.arc(g, cx, cy, radius, 1.8f, start + 180f, sweep * 0.6f, Ui.c(Theme.accent2()));
        Ui.logo(g, cx, cy, size);
    }

    /** Slim accent bar; {@code progress < 0} shows the indeterminate sweep. */
    public static void bar(GuiGraphicsExtractor g, float x, float y, float w, float h, float progress) {
        Render2D.roundRect(g, x, y, w, h, h / 2, Ui.c(0x24FFFFFF));
        if (progress >= 0f) {
            // The fill is never shorter than h, so even 0 progress draws a full pill. Values above
            // 1 fill the bar. For example, w = 220, h = 4, progress 0.01 gives 2.2, which rises to
            // 4.
            float fill = Math.max(h, w * Math.min(1f, progress));
            Render2D.glow(g, x, y, fill, h, h / 2, 6f, Ui.c(ColorUtil.fade(Theme.accent(0.5f), 0.35f)));
            Render2D.roundRect(g, x, y, fill, h, h / 2, Ui.accentPaint(x, w));
        } else {
            // The phase runs from 0 to 1 every 1.4 seconds.
            float t = (float) ((System.nanoTime() / 1e9) % 1.4) / 1.4f;
            float seg = w * 0.32f;
            // The segment travels from fully left of the bar (x - seg) to fully right of it (x +
            // w). It is clipped to the bar and skipped when 1 px or less is visible.
            float sx = x - seg + (w + seg) * t;
            float x0 = Math.max(x, sx), x1 = Math.min(x + w, sx + seg);
            if (x1 - x0 > 1f) Render2D.roundRect(g, x0, y, x1 - x0, h, h / 2, Ui.accentPaint(x0, x1 - x0));
        }
    }

    /** The framed loading card: shadow-lifted panel, spinner, title, optional detail line, bar. */
    public static void card(GuiGraphicsExtractor g, float cx, float cy, String title, String detail,
                            float progress) {
        // The card is 200 to 320 wide, or title width plus 60 in between; longer titles are still
        // ellipsized to w - 24.
        float w = Math.max(200, Math.min(320, FontRenderer.SEMIBOLD.width(title, 10f) + 60));
        float h = 112;
        float x = cx - w / 2f, y = cy - h / 2f;
        Render2D.shadow(g, x, y, w, h, 14, 18f, Ui.c(0x73000000));
        Render2D.roundRect(g, x, y, w, h, 14,
                Render2D.Paint.vertical(y, h, Ui.c(0xD9171A23), Ui.c(0xD90E1016)));
        Render2D.roundOutline(g, x, y, w, h, 14, 0.8f,
                Render2D.Paint.horizontal(x, w, Ui.c(ColorUtil.fade(Theme.accent(), 0.5f)),
                        Ui.c(0x1FFFFFFF)));
        spinner(g, cx, y + 30, 22);
        FontRenderer.SEMIBOLD.drawCentered(g,
                FontRenderer.SEMIBOLD.ellipsize(title, 10f, w - 24), cx, y + 62, 10f,
                Ui.c(Theme.TEXT));
        // detail must not be null; an empty string hides the line.
        if (!detail.isEmpty())
            FontRenderer.MEDIUM.drawCentered(g,
                    FontRenderer.MEDIUM.ellipsize(detail, 7.5f, w - 24), cx, y + 76, 7.5f,
                    Ui.c(Theme.TEXT_DIM));
        LoadingScreens.bar(g, x + 24, y + h - 20, w - 48, 4, progress);
    }

    /** Tip line at the bottom; the tip is picked from the seed, so the same seed always shows
     * the same tip. */
    public static void tip(GuiGraphicsExtractor g, int width, int height, long seed) {
        // Seeds within the same block of 7919 share a tip. floorMod keeps the index in 0..9 even
        // for negative seeds. For example, seed 100000 gives 12, then index 2.
        String tip = tipText(Math.floorMod(seed / 7919L, TIPS));
        String label = I18n.get("aurora.tip.label");
        float lw = FontRenderer.SEMIBOLD.width(label, 7.5f);
        float tw = FontRenderer.MEDIUM.width(tip, 7.5f);
        // Label, 6 px gap and tip are centered together as one line.
        float x = width / 2f - (lw + 6 + tw) / 2f;
        float y = height - 20;
        FontRenderer.SEMIBOLD.drawMiddle(g, label, x, y, 7.5f, Ui.c(Theme.accent()));
        FontRenderer.MEDIUM.drawMiddle(g, tip, x + lw + 6, y, 7.5f, Ui.c(Theme.TEXT_DIM));
    }

    private static String key(KeyMapping key) {
        InputConstants.Key bound = KeyMappingHelper.getBoundKeyOf(key);
        // An unbound key shows an em dash instead of a key name.
        return bound.equals(InputConstants.UNKNOWN) ? "\u2014" : KeyNames.of(bound);
    }

    private static String tipText(int index) {
        return switch (index) {
            // Tips 0 to 2 take the currently bound key as their format argument; the others take
            // none.
            case 0 -> I18n.get("aurora.tip.0", key(Aurora.menuKey));
            case 1 -> I18n.get("aurora.tip.1", key(Aurora.zoomKey));
            case 2 -> I18n.get("aurora.tip.2", key(Aurora.freelookKey));
            default -> I18n.get("aurora.tip." + index);
        };
    }

    /**
     * The launch splash: background, logo, gradient wordmark, progress and a tip.
     * {@code alpha} drives the entry fade; {@code fadeOut} in [0,1] dissolves the progress
     * block.
     */
    public static void splash(GuiGraphicsExtractor g, int width, int height, float alpha, float fadeOut,
                              float progress) {
        background(g, width, height, alpha);

        // Ui.alpha is saved here and restored at the end, so splash fading does not leak to other
        // screens.
        float saved = Ui.alpha;
        Ui.alpha = alpha;
        float cx = width / 2f, cy = height / 2f - 10;
        // The logo is 11% of the height, clamped to 28..44; the wordmark below uses 7.5%, clamped
        // to 18..30.
        float logo = Math.max(28, Math.min(44, height * 0.11f));
        Ui.logo(g, cx, cy - logo * 0.9f, logo);
        float textSize = Math.max(18, Math.min(30, height * 0.075f));
        float tw = FontRenderer.BOLD.width("AURORA", textSize);
        Ui.gradientText(g, FontRenderer.BOLD, "AURORA", cx - tw / 2f, cy + textSize * 0.55f,
                textSize, Theme.accent(), Theme.accent2());

        // fadeOut is clamped to [0,1]. At 1 the whole progress block, including the tip, is
        // skipped.
        float dissolve = 1f - Math.max(0f, Math.min(1f, fadeOut));
        if (dissolve > 0.01f) {
            // The dissolve multiplies the entry fade rather than replacing it.
            Ui.alpha = alpha * dissolve;
            float barW = Math.min(220, width * 0.4f);
            float barY = cy + textSize * 1.4f + 10;
            LoadingScreens.bar(g, cx - barW / 2f, barY, barW, 4, progress);
            String status = I18n.get("aurora.loading.resources");
            FontRenderer.MEDIUM.drawMiddle(g, status, cx - barW / 2f, barY + 13, 7f,
                    Ui.c(Theme.TEXT_DIM));
            // Rounds to a whole percent; for example, 0.456 shows "46%".
            String pct = Math.round(progress * 100) + "%";
            FontRenderer.SEMIBOLD.drawRight(g, pct, cx + barW / 2f, barY + 13, 7f,
                    Ui.c(Theme.TEXT));
            tip(g, width, height, LAUNCH_SEED);
        }
        Ui.alpha = saved;
    }
}
