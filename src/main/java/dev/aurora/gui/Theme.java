package dev.aurora.gui;

import dev.aurora.Aurora;
import dev.aurora.module.ClientSettings;
import dev.aurora.util.ColorUtil;

/**
 * Aurora's design tokens — colors derived from the live theme + accent settings.
 */
public final class Theme {
    private Theme() {
    }

    private static ClientSettings settings() {
        return Aurora.client();
    }

    // ── Accent (live, from settings) ───────────────────────────────────
    /** Start of the accent gradient. */
    public static int accent() {
        // Each call rebuilds the pair from the settings, so a theme change applies on the next
        // frame.
        return pair()[0];
    }

    /** End of the accent gradient. */
    public static int accent2() {
        return pair()[1];
    }

    /** A point along the accent gradient (0 = accent, 1 = accent2). */
    public static int accent(float t) {
        int[] p = pair();
        return ColorUtil.lerp(p[0], p[1], t);
    }

    /**
     * A living version of the current accent pair: eases back and forth
     * between the theme endpoints over time. {@code offset} lets neighbouring
     * elements shimmer out of phase.
     */
    public static int accentFlow(float offset) {
        double seconds = System.nanoTime() / 1_000_000_000d;
        // t stays in [0, 1], and one full cycle takes about 3.9 s; an offset of 0.5 puts an
        // element in opposite phase.
        float t = (float) (Math.sin(seconds * 1.6d + offset * Math.PI * 2d) * 0.5d + 0.5d);
        return accent(t);
    }

    private static int[] pair() {
        ClientSettings c = settings();
        // Missing settings and unknown theme names both fall through to the default pair.
        String theme = c == null ? "aurora" : c.theme.get();
        return switch (theme) {
            case "ocean" -> new int[]{0xFF38BDF8, 0xFF6366F1};
            case "sunset" -> new int[]{0xFFFB923C, 0xFFEC4899};
            case "rose" -> new int[]{0xFFF472B6, 0xFFA855F7};
            case "emerald" -> new int[]{0xFF34D399, 0xFF22D3EE};
            case "crimson" -> new int[]{0xFFF43F5E, 0xFFF97316};
            case "mono" -> new int[]{0xFFE5E7EB, 0xFF8B93A3};
            case "custom" -> {
                // c is never null here, because a null c yields "aurora".
                int custom = c.customAccent.color();
                float[] hsv = ColorUtil.toHsv(custom);
                // The second stop shifts the hue by 0.10 and slightly raises the value: v = 0.5
                // becomes 0.525, while v = 1 stays 1. Alpha is forced opaque.
                yield new int[]{custom, ColorUtil.hsv(hsv[0] + 0.10f, hsv[1],
                        Math.min(1f, hsv[2] * 0.95f + 0.05f), 0xFF)};
            }
            default -> new int[]{0xFF2DD4BF, 0xFF8B5CF6};
        };
    }

    /** Readable(ish) color to place on top of the accent gradient. */
    public static int onAccent() {
        // Tests the gradient midpoint: above 0.62 luminance, dark text is used; otherwise white.
        return ColorUtil.luminance(accent(0.5f)) > 0.62f ? 0xFF0B0D12 : 0xFFFFFFFF;
    }

    // ── Text ───────────────────────────────────────────────────────────
    public static final int TEXT = 0xFFF1F3F8;
    public static final int TEXT_DIM = 0xFFA3ABBB;
    public static final int TEXT_MUTED = 0xFF687083;

    // ── Surfaces ───────────────────────────────────────────────────────
    public static final int OVERLAY_TOP = 0x8C05070D;
    public static final int OVERLAY_BOTTOM = 0xC005070D;

    public static final int PANEL = 0xF0101218;
    public static final int PANEL_TOP = 0xF2141720;
    public static final int SIDEBAR = 0xF50B0D12;
    public static final int CARD = 0xFF161920;
    public static final int CARD_HOVER = 0xFF1C2029;
    public static final int ELEVATED = 0xFF20242E;
    public static final int INPUT = 0xFF0D0F14;

    /**
     * Borders and dividers are white at low alpha, so they lighten whatever surface sits under
     * them.
     */
    public static final int BORDER = 0x16FFFFFF;
    public static final int BORDER_STRONG = 0x26FFFFFF;
    public static final int DIVIDER = 0x10FFFFFF;

    /** {@code 0xAARRGGBB} drop-shadow color. */
    public static final int SHADOW = 0x99000000;

    // ── Semantic ───────────────────────────────────────────────────────
    public static final int SUCCESS = 0xFF34D399;
    public static final int WARNING = 0xFFFBBF24;
    public static final int DANGER = 0xFFF87171;
}
