/*
 * Builds and drives the right-hand control for each module setting: a switch, slider, mode pill or
 * dropdown, HSV colour picker, keybind chip, action button or section header. The static factory
 * picks the subclass from the setting's runtime type and attaches the setting's visibility
 * predicate. Each frame, render stores the row's position and width, draws the shared hover
 * highlight and label, and then calls the subclass control. Every input handler hit-tests against
 * geometry cached by the latest render, so render must run before clicks are routed. The changed
 * callback runs after each committed edit, and for slider and colour drags only when the mouse is
 * released.
 */
package dev.aurora.gui.widget;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ColorSetting;
import dev.aurora.setting.KeySetting;
import dev.aurora.setting.ModeSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.setting.Setting;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.KeyNames;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;

import org.jspecify.annotations.Nullable;

/**
 * One setting row: a label on the left and a custom-drawn control on the right
 * (switch, slider, mode selector, colour picker or keybind).
 */
public abstract class SettingRow {

    /**
     * Fixed height of the clickable header strip; the colour picker grows taller through height(),
     * but its header hit tests still use only these top 30 pixels.
     */
    public static final float HEIGHT = 30f;
    protected static final float LABEL_SIZE = 8.5f;

    /**
     * Copied from each render call and read by every hit test; before the first render they hold
     * Java's default 0, so no click lands inside.
     */
    protected final String label;
    protected final Runnable changed;
    protected float x, y, w;

    /**
     * Driven toward 1 while the pointer is over the row and toward 0 otherwise, which fades the
     * highlight rather than switching it.
     */
    protected final Animation hover = new Animation(0, 18);
    /** 0→1 show/hide animation so dependent rows glide in/out. */
    private final Animation appear = new Animation(1, 14);

    protected SettingRow(String label, Runnable changed) {
        this.label = label;
        this.changed = changed;
    }

    /** Build the right control for a setting. The label is the translated setting title. */
    public static SettingRow of(Setting<?> setting, Runnable changed) {
        // The translated title is fetched once here and kept in a final field, so the row has to
        // be rebuilt to show a new translation.
        String label = I18n.get(setting.translationKey());
        // Boolean and key settings are wrapped as getter and setter method references, so Toggle
        // and Keybind work with any supplier/consumer pair, not just settings.
        if (setting instanceof BooleanSetting b) return new Toggle(label, b::on, b::set, changed).visibleWhen(b::isVisible);
        if (setting instanceof NumberSetting n) return new Slider(label, n, changed).visibleWhen(n::isVisible);
        if (setting instanceof ModeSetting m) return new Mode(label, m, changed).visibleWhen(m::isVisible);
        if (setting instanceof ColorSetting c) return new ColorPicker(label, c, changed).visibleWhen(c::isVisible);
        if (setting instanceof KeySetting k) return new Keybind(label, k::get, k::set, changed).visibleWhen(k::isVisible);
        // Any setting type with no branch above fails at construction rather than producing a row
        // without a control.
        throw new IllegalArgumentException("No row for " + setting.getClass());
    }

    // ---- conditional visibility ----

    private BooleanSupplier visible = () -> true;
    /**
     * Static and shared by every row: while true, no row starts its hover highlight, whichever row
     * the pointer is over.
     */
    public static boolean blocked;

    /** Only show this row while {@code v} holds — sub-options appear under their parent. */
    public SettingRow visibleWhen(BooleanSupplier v) {
        // Replaces any earlier predicate and returns this, which lets the factory chain it onto
        // each constructor.
        this.visible = v;
        return this;
    }

    public boolean isVisible() {
        return this.visible.getAsBoolean();
    }

    /** Smoothed reveal progress. */
    public float appearance() {
        // Retargets the reveal animation on every call, so a row whose predicate turns false fades
        // toward 0 instead of vanishing in one frame.
        return this.appear.target(this.isVisible() ? 1f : 0f).get();
    }

    /** Laid-out height; an open colour picker grows its own row. */
    public float height() {
        return HEIGHT;
    }

    /** Render the row chrome and hand off to the subclass control. */
    public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
        this.x = x;
        this.y = y;
        this.w = w;

        // The hover target is the header strip only (HEIGHT), even when the row is taller.
        float hv = this.hover.target(Ui.inside(mx, my, x, y, w, HEIGHT) && !blocked).get();
        // Skips the draw once the fade is negligible; at full hover the fill is white at alpha 7,
        // and at hv = 0.5 it is round(3.5) = 4.
        if (hv > 0.01f) {
            Render2D.roundRect(g, x + 2, y + 2, w - 4, HEIGHT - 4, 6f,
                    Ui.c(ColorUtil.withAlpha(0xFFFFFF, Math.round(7f * hv))));
        }
        // The label is centred vertically on the 30-pixel strip, at y + 15, with a 12-pixel left
        // inset that the controls mirror on the right.
        FontRenderer.MEDIUM.drawMiddle(g, this.label, x + 12f, y + HEIGHT / 2f, LABEL_SIZE,
                Ui.c(Theme.TEXT));
        // Called last, so the control draws over the highlight and the label.
        this.renderControl(g, mx, my);
    }

    protected abstract void renderControl(GuiGraphicsExtractor g, int mx, int my);

    /**
     * The input defaults all return false, meaning "not handled", so a container can offer the
     * event to other rows.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        return false;
    }

    public void mouseReleased() {
    }

    public boolean mouseDragged(double mx, double my) {
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    // ---- overlays drawn above panels ----

    /** Draw anything that must float above the panel (combo popups). */
    public void renderOverlay(GuiGraphicsExtractor g, int mx, int my) {
    }

    /**
     * Only Mode overrides the overlay hooks; the container is expected to draw overlays after the
     * panels and to offer clicks to overlayClicked first while this is true.
     */
    public boolean overlayOpen() {
        return false;
    }

    /** Handle a click while an overlay is open. Returns true if consumed. */
    public boolean overlayClicked(double mx, double my) {
        return false;
    }

    public void closeOverlay() {
    }

    /** True while the row must swallow keys (listening keybind). */
    public boolean capturesKeys() {
        return false;
    }

    /**
     * None of the rows below override charTyped or typing, so they always report no text input.
     */
    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public boolean typing() {
        return false;
    }

    /** Row with an on/off switch. */
    public static final class Toggle extends SettingRow {
        private final BooleanSupplier get;
        private final Consumer<Boolean> set;
        private final Switch sw;

        /**
         * The switch is seeded with the current value; render then passes the live value each
         * frame, so outside changes still show.
         */
        public Toggle(String label, BooleanSupplier get, Consumer<Boolean> set, Runnable changed) {
            super(label, changed);
            this.get = get;
            this.set = set;
            this.sw = new Switch(get.getAsBoolean());
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            // Places the switch against the right edge: a 12-pixel inset plus 22 pixels for the
            // switch, and 9 pixels down from the row top.
            float sx = this.x + this.w - 12f - 22f;
            float sy = this.y + 9f;
            this.sw.render(g, sx, sy, this.get.getAsBoolean(),
                    Ui.inside(mx, my, this.x, this.y, this.w, HEIGHT));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Whole-row click toggles.
            if (button == 1 && Ui.inside(mx, my, this.x, this.y, this.w, HEIGHT)) {
                this.set.accept(!this.get.getAsBoolean());
                this.changed.run();
                return true;
            }
            return false;
        }
    }

    /** Slider with an animated fill and a glowing knob. */
    public static final class Slider extends SettingRow {
        /**
         * Track length in pixels; fractions map linearly onto it in both drawing and update().
         */
        private static final float TRACK_W = 118f;
        private final NumberSetting setting;
        private final Animation fill;
        private final Animation knob = new Animation(0, 18);
        private boolean dragging;

        Slider(String label, NumberSetting setting, Runnable changed) {
            super(label, changed);
            this.setting = setting;
            // Starts at the current fraction, so the fill does not sweep in from zero when the row
            // first appears.
            this.fill = new Animation(setting.fraction(), 22);
        }

        private float trackX() {
            // The track ends 30 pixels before the 12-pixel right inset, leaving room for the
            // right-aligned value text.
            return this.x + this.w - 12f - 30f - TRACK_W;
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            float tx = this.trackX();
            float cy = this.y + HEIGHT / 2f;
            // The fill, knob position and knob colour all use the animated fraction f, so they
            // trail the stored value briefly after a jump.
            float f = this.fill.target(this.setting.fraction()).get();
            // The hover zone extends 4 pixels beyond each end of the track, and a drag keeps the
            // knob enlarged even after the pointer leaves.
            boolean hot = this.dragging || Ui.inside(mx, my, tx - 4, this.y, TRACK_W + 8, HEIGHT);
            float k = this.knob.target(hot ? 1 : 0).get();

            // Track: dim groove + accented spread up to the handle.
            Render2D.roundRect(g, tx, cy - 2, TRACK_W, 4, 2f, Ui.c(0x24FFFFFF));
            if (f > 0.001f) {
                // A minimum width of 4 keeps the rounded accent visible for tiny non-zero
                // fractions, for example 0.01 * 118 = 1.18.
                Render2D.roundRect(g, tx, cy - 2, Math.max(4f, TRACK_W * f), 4, 2f,
                        Ui.accentPaint(tx, TRACK_W));
            }

            // Knob: outer glow, then a dark rim with a white core.
            float kx = tx + TRACK_W * f;
            // The glow is drawn only while the knob animation is above 0.01, and its alpha scales
            // with that progress.
            if (k > 0.01f) {
                Render2D.circle(g, kx, cy, 7.5f, Ui.c(ColorUtil.fade(Theme.accent(f), 0.22f * k)));
            }
            Render2D.circle(g, kx, cy + 0.5f, 5f, Ui.c(0x55000000));
            Render2D.circle(g, kx, cy, 4.5f + 0.5f * k, Ui.c(0xFFFFFFFF));
            Render2D.circle(g, kx, cy, 1.8f, Ui.c(Theme.accent(f)));

            // Value: right-aligned, accent-tinted while dragging.
            String value = this.setting.display();
            // The value is right-aligned to the same 12-pixel inset the other controls use, and it
            // sits in the 30-pixel gap after the track.
            FontRenderer.SEMIBOLD.drawRight(g, value, this.x + this.w - 12f, cy, 8f,
                    Ui.c(this.dragging ? Theme.accent() : Theme.TEXT_DIM));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            float tx = this.trackX();
            // The click zone is 6 pixels wider than the track on each side (2 more than the hover
            // zone), and the value jumps to the click position at once.
            if (button == 1 && Ui.inside(mx, my, tx - 6, this.y, TRACK_W + 12, HEIGHT)) {
                this.dragging = true;
                this.update(mx);
                return true;
            }
            // Clicks outside the track are not consumed.
            return false;
        }

        @Override
        public boolean mouseDragged(double mx, double my) {
            // Only the dragging flag is checked, so the drag keeps updating when the pointer
            // leaves the row; update clamps the result.
            if (this.dragging) {
                this.update(mx);
                return true;
            }
            return false;
        }

        @Override
        public void mouseReleased() {
            // changed runs once per drag, on release, not on every intermediate value.
            if (this.dragging) {
                this.dragging = false;
                this.changed.run();
            }
        }

        private void update(double mx) {
            // The pointer's offset along the track becomes a fraction clamped to 0..1; for example
            // mx = trackX + 59 gives 0.5, and anything left of the track gives 0.
            double f = (mx - this.trackX()) / TRACK_W;
            this.setting.setFraction(Math.max(0, Math.min(1, f)));
        }
    }

    /** Mode selector: segmented pill with a sliding indicator, or a dropdown for longer lists. */
    public static final class Mode extends SettingRow {
        /**
         * Height of one dropdown entry; popupHeight, renderOverlay and overlayClicked all step by
         * it.
         */
        private static final float ITEM_H = 17f;
        private final ModeSetting setting;
        private final boolean segmented;
        private final Animation indicator;
        private final Animation popup = new Animation(0, 18);
        private boolean open;
        private float bx, by, bw, bh;

        Mode(String label, ModeSetting setting, Runnable changed) {
            super(label, changed);
            this.setting = setting;

            // Segment modes only while they fit; long lists use a dropdown.
            float total = 0;
            // Each segment is its label's width at size 7.5 plus 14 pixels of padding, the same
            // formula segmentWidths uses.
            for (String o : setting.options()) {
                total += FontRenderer.MEDIUM.width(this.optionLabel(o), 7.5f) + 14f;
            }
            // Three labels of 40, 45 and 50 pixels sum to 135 ≤ 150 and become a pill; any fourth
            // option, or a sum above 150, switches to the dropdown.
            this.segmented = setting.options().size() <= 3 && total <= 150f;

            // Holds a fractional option index, so the indicator can sit between two segments while
            // it slides.
            this.indicator = new Animation(setting.index(), 16);
        }

        private String optionLabel(String option) {
            return I18n.get(this.setting.optionKey(option));
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            if (this.segmented) this.renderSegmented(g, mx, my);
            else this.renderDropdownButton(g, mx, my);
        }

        /**
         * Rebuilt from the translated labels on every call, so render and click tests always share
         * the current widths.
         */
        private float[] segmentWidths() {
            List<String> options = this.setting.options();
            float[] widths = new float[options.size()];
            for (int i = 0; i < options.size(); i++) {
                widths[i] = FontRenderer.MEDIUM.width(this.optionLabel(options.get(i)), 7.5f) + 14f;
            }
            return widths;
        }

        private void renderSegmented(GuiGraphicsExtractor g, int mx, int my) {
            float[] widths = this.segmentWidths();
            float total = 0;
            for (float sw : widths) total += sw;
            // The pill is anchored to the right inset and centred vertically; its geometry is
            // cached for mouseClicked.
            this.bh = ITEM_H;
            this.bw = total + 4;
            this.bx = this.x + this.w - 12f - this.bw;
            this.by = this.y + (HEIGHT - this.bh) / 2f;

            // Pill track: rounded field with an accent indicator.
            Render2D.roundRect(g, this.bx, this.by, this.bw, this.bh, this.bh / 2, Ui.c(Theme.INPUT));
            Render2D.roundOutline(g, this.bx, this.by, this.bw, this.bh, this.bh / 2, 0.6f,
                    Ui.c(Theme.BORDER));

            // The animated index is split into a whole part and a blend; with widths {40, 50, 60}
            // and pos 1.5, i0 = 1, i1 = 2, t = 0.5, giving ix = bx + 2 + 65 and iw = 55.
            float pos = this.indicator.target(this.setting.index()).get();
            int i0 = (int) Math.floor(pos);
            // Clamped so that when pos rests on the last index, i1 does not run past the array.
            int i1 = Math.min(widths.length - 1, i0 + 1);
            float t = pos - i0;
            float start0 = this.bx + 2;
            float start1 = this.bx + 2;
            for (int i = 0; i < i0; i++) start0 += widths[i];
            for (int i = 0; i < i1; i++) start1 += widths[i];
            float ix = start0 + (start1 - start0) * t;
            float iw = widths[i0] + (widths[i1] - widths[i0]) * t;
            Render2D.roundRect(g, ix, this.by + 2, iw, this.bh - 4, (this.bh - 4) / 2,
                    Ui.accentPaint(ix, iw));

            // Labels are walked left to right from the same 2-pixel inset the indicator uses; the
            // active one takes the colour for text on accent.
            float sx = this.bx + 2;
            List<String> options = this.setting.options();
            for (int i = 0; i < options.size(); i++) {
                boolean active = this.setting.index() == i;
                boolean hov = Ui.inside(mx, my, sx, this.by, widths[i], this.bh);
                int color = active ? Theme.onAccent()
                        : hov ? Theme.TEXT : Theme.TEXT_DIM;
                FontRenderer.MEDIUM.drawCentered(g, this.optionLabel(options.get(i)),
                        sx + widths[i] / 2f, this.by + this.bh / 2f, 7.5f, Ui.c(color));
                sx += widths[i];
            }
        }

        private void renderDropdownButton(GuiGraphicsExtractor g, int mx, int my) {
            // The dropdown button has a fixed size, and its geometry is cached for the hit tests
            // in mouseClicked, popupY and overlayClicked.
            this.bw = 112f;
            this.bh = 18f;
            this.bx = this.x + this.w - 12f - this.bw;
            this.by = this.y + (HEIGHT - this.bh) / 2f;
            boolean hov = Ui.inside(mx, my, this.bx, this.by, this.bw, this.bh);
            Render2D.roundRect(g, this.bx, this.by, this.bw, this.bh, 6f,
                    Ui.c(hov || this.open ? 0xFF161A22 : Theme.INPUT));
            Render2D.roundOutline(g, this.bx, this.by, this.bw, this.bh, 6f, 0.7f,
                    Ui.c(this.open ? Theme.accent() : hov ? Theme.BORDER_STRONG : Theme.BORDER));
            // The label is cut to 26 pixels less than the button width, which keeps it clear of
            // the chevron drawn 10 pixels from the right edge.
            String text = FontRenderer.MEDIUM.ellipsize(this.optionLabel(this.setting.get()), 8f, this.bw - 26);
            FontRenderer.MEDIUM.drawMiddle(g, text, this.bx + 8f, this.by + this.bh / 2f, 8f,
                    Ui.c(Theme.TEXT));
            // This is the only place that retargets the popup animation; the chevron turns 180
            // degrees as it opens.
            float p = this.popup.target(this.open).get();
            g.pose().pushMatrix();
            g.pose().translate(this.bx + this.bw - 10f, this.by + this.bh / 2f);
            g.pose().rotate((float) Math.toRadians(180f * p));
            Render2D.chevron(g, 0, 0, 6f, 1.2f, 1, Ui.c(Theme.TEXT_DIM));
            g.pose().popMatrix();
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // In dropdown mode a click here only opens or closes the popup; choosing an option
            // happens in overlayClicked.
            if (button != 1) return false;
            if (this.segmented) {
                float[] widths = this.segmentWidths();
                float sx = this.bx + 2;
                // Walks segments with the same offsets as renderSegmented and uses the pill
                // geometry from the last render.
                for (int i = 0; i < widths.length; i++) {
                    if (Ui.inside(mx, my, sx, this.by, widths[i], this.bh)) {
                        this.setting.set(this.setting.options().get(i));
                        this.changed.run();
                        return true;
                    }
                    sx += widths[i];
                }
                return false;
            }
            if (Ui.inside(mx, my, this.bx, this.by, this.bw, this.bh)) {
                this.open = !this.open;
                return true;
            }
            return false;
        }

        private float popupHeight() {
            // Three pixels of padding above and below the entries; four options give 4 * 17 + 6 =
            // 74.
            return this.setting.options().size() * ITEM_H + 6f;
        }

        private float popupY() {
            float below = this.by + this.bh + 4f;
            float above = this.by - 4f - this.popupHeight();
            int screen = Minecraft.getInstance().getWindow().getGuiScaledHeight();
            // Opens below the button unless that would cross 6 pixels from the bottom of the
            // scaled screen and there is room above (top ≥ 6); otherwise it stays below.
            return below + this.popupHeight() > screen - 6 && above >= 6f ? above : below;
        }

        @Override
        public void renderOverlay(GuiGraphicsExtractor g, int mx, int my) {
            // Reads the animation without a new target; in segmented mode it is never targeted, so
            // it stays at 0 and no overlay is drawn.
            float p = this.popup.get();
            if (p <= 0.01f) return;
            float px = this.bx;
            float py = this.popupY();
            float ph = this.popupHeight();
            // Global alpha is multiplied by the popup progress for everything drawn here, then
            // restored at the end so later drawing is unaffected.
            float saved = Ui.alpha;
            Ui.alpha = saved * p;

            g.pose().pushMatrix();
            // While fading in, the popup is offset 6 pixels toward the button: downward when it
            // opens above, upward when it opens below.
            g.pose().translate(0, (1 - p) * (py < this.by ? 6 : -6));
            Render2D.shadow(g, px, py, this.bw, ph, 7f, 12f, Ui.c(0x90000000));
            Render2D.roundRect(g, px, py, this.bw, ph, 7f, Ui.c(0xFA151820));
            Render2D.roundOutline(g, px, py, this.bw, ph, 7f, 0.7f, Ui.c(Theme.BORDER_STRONG));

            // Entries start 3 pixels below the popup top, the same offset overlayClicked
            // subtracts.
            float iy = py + 3f;
            for (String option : this.setting.options()) {
                boolean active = this.setting.is(option);
                boolean hov = Ui.inside(mx, my, px, iy, this.bw, ITEM_H);
                if (active) {
                    Render2D.roundRect(g, px + 3f, iy, this.bw - 6f, ITEM_H, 5f, Ui.accentPaint(px, this.bw, 0.22f));
                } else if (hov) {
                    Render2D.roundRect(g, px + 3f, iy, this.bw - 6f, ITEM_H, 5f, Ui.c(0x10FFFFFF));
                }
                FontRenderer.MEDIUM.drawMiddle(g, FontRenderer.MEDIUM.ellipsize(this.optionLabel(option), 8f, this.bw - 26), px + 9f,
                        iy + ITEM_H / 2f, 8f, Ui.c(active ? Theme.TEXT : Theme.TEXT_DIM));
                if (active) {
                    Render2D.checkmark(g, px + this.bw - 12f, iy + ITEM_H / 2f, 6f, 1.2f, Ui.c(Theme.accent()));
                }
                iy += ITEM_H;
            }
            g.pose().popMatrix();

            Ui.alpha = saved;
        }

        @Override
        public boolean overlayOpen() {
            return this.open;
        }

        @Override
        public boolean overlayClicked(double mx, double my) {
            // Every click closes the popup; the return value only says whether the click fell on
            // the popup or the button.
            float px = this.bx;
            float py = this.popupY();
            if (Ui.inside(mx, my, px, py, this.bw, this.popupHeight())) {
                // Offset below the top padding divided by row height; my = py + 3 + 20 gives index
                // 1. The int cast truncates toward zero, so the 3-pixel top padding maps to 0, and
                // the bottom padding gives options.size(), which the bounds check skips.
                int index = (int) ((my - py - 3) / ITEM_H);
                if (index >= 0 && index < this.setting.options().size()) {
                    this.setting.set(this.setting.options().get(index));
                    this.changed.run();
                }
                this.open = false;
                return true;
            }
            if (Ui.inside(mx, my, this.bx, this.by, this.bw, this.bh)) {
                this.open = false;
                return true;
            }
            // A click elsewhere closes the popup but returns false, leaving it unhandled.
            this.open = false;
            return false;
        }

        @Override
        public void closeOverlay() {
            this.open = false;
        }
    }

    /** Full HSV picker: S/V square, hue bar, alpha bar, presets and chroma toggle. */
    public static final class ColorPicker extends SettingRow {
        /**
         * Body height with the alpha bar; without it the body is 92, which is 12 less: one 6-pixel
         * bar plus its 6-pixel gap.
         */
        private static final float EXPANDED = 104f;
        /**
         * Drawn in a grid of six columns, so these eleven colours fill one row of 6 and one of 5.
         */
        private static final int[] PRESETS = {
                0xFFFFFFFF, 0xFFF87171, 0xFFFB923C, 0xFFFBBF24, 0xFF4ADE80, 0xFF2DD4BF,
                0xFF38BDF8, 0xFF6366F1, 0xFFA855F7, 0xFFF472B6, 0xFF111111
        };
        private final ColorSetting setting;
        private final Animation expand = new Animation(0, 14);
        private boolean expanded;
        /**
         * Local HSV state, each 0..1; during a drag these are authoritative and the setting is
         * rebuilt from them.
         */
        private float hue, sat, val;
        private int drag; // 0 none, 1 sv, 2 hue, 3 alpha
        private final Switch chroma;
        /**
         * Body geometry cached during render for the click and drag tests; it is only refreshed
         * while the body is drawn.
         */
        private float svX, svY, svW, svH, hueY, alphaY;
        private float barH = 6f;

        ColorPicker(String label, ColorSetting setting, Runnable changed) {
            super(label, changed);
            this.setting = setting;
            // Seeded from the setting; render passes the live chroma flag each frame.
            this.chroma = new Switch(setting.chroma());
            this.syncFromSetting();
        }

        private void syncFromSetting() {
            float[] hsv = ColorUtil.toHsv(setting.get());
            // Hue is taken from the colour only when saturation and value are both above 0.01; for
            // greys and near-black it is not meaningful, so the last hue is kept.
            if (hsv[1] > 0.01f && hsv[2] > 0.01f) this.hue = hsv[0];
            this.sat = hsv[1];
            this.val = hsv[2];
        }

        private float expandedHeight() {
            return this.setting.allowAlpha() ? EXPANDED : 92f;
        }

        @Override
        public float height() {
            // Grows with the expand animation; halfway open with alpha allowed, the row is 30 +
            // 104 * 0.5 = 82 pixels.
            return HEIGHT + this.expandedHeight() * this.expand.peek();
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            float e = this.expand.target(this.expanded).get();
            // Outside a drag, local HSV follows the setting so outside changes show; during a drag
            // it is left alone, so the hue survives passes through grey.
            if (this.drag == 0) this.syncFromSetting();

            // Swatch: checkerboard + the live colour.
            float sw = 26f;
            float sh = 14f;
            float sx = this.x + this.w - 12f - sw;
            float sy = this.y + (HEIGHT - sh) / 2f;
            Render2D.checkerboard(g, sx, sy, sw, sh, 3.5f, Ui.c(0xFFD9D9D9), Ui.c(0xFF9A9A9A));
            Render2D.roundRect(g, sx, sy, sw, sh, 0f, Ui.c(this.setting.color()));
            Render2D.roundOutline(g, sx - 1, sy - 1, sw + 2, sh + 2, 4f, 1.5f, Ui.c(0xF0101218));
            Render2D.roundOutline(g, sx - 1, sy - 1, sw + 2, sh + 2, 4f, 0.6f, Ui.c(Theme.BORDER_STRONG));

            // Hex readout, or "Chroma" while chroma is on.
            String hex = this.setting.chroma() ? "Chroma"
                    : ColorUtil.toHex(this.setting.get(), this.setting.allowAlpha()).substring(1);
            FontRenderer.MEDIUM.drawRight(g, hex, sx - 7f, this.y + HEIGHT / 2f, 7.5f,
                    Ui.c(Theme.TEXT_MUTED));

            // Returns before the scissor is enabled, so a collapsed picker leaves no clipping or
            // alpha change behind.
            if (e <= 0.01f) return;
            float saved = Ui.alpha;
            Ui.alpha = saved * e;
            float top = this.y + HEIGHT;
            // Clips the body to the currently revealed height, so the contents are uncovered as
            // the row expands.
            g.enableScissor(Math.round(this.x), Math.round(top), Math.round(this.x + this.w),
                    Math.round(top + this.expandedHeight() * e));

            // Saturation/value square.
            this.svX = this.x + 12f;
            this.svY = top + 2f;
            // The square is at most 170 wide and leaves 130 pixels for the right column; at w =
            // 260 it is 130 wide.
            this.svW = Math.min(170f, this.w - 130f);
            this.svH = 56f;
            // The fully saturated, full-value colour of the current hue forms the right end of the
            // white-to-hue gradient, and the black overlay darkens it toward the bottom.
            int pure = ColorUtil.hsv(this.hue, 1, 1, 255);
            Render2D.horizontalGradient(g, this.svX, this.svY, this.svW, this.svH, Ui.c(0xFFFFFFFF), Ui.c(pure));
            Render2D.verticalGradient(g, this.svX, this.svY, this.svW, this.svH, Ui.c(0x00000000), Ui.c(0xFF000000));
            Render2D.roundOutline(g, this.svX - 1, this.svY - 1, this.svW + 2, this.svH + 2, 3f, 1.2f, Ui.c(0xF0101218));
            // Saturation maps left to right, and value is inverted so full value sits at the top
            // edge.
            float cx = this.svX + this.sat * this.svW;
            float cy = this.svY + (1 - this.val) * this.svH;
            Render2D.ring(g, cx, cy, 3.6f, 1.6f, Ui.c(0xFFFFFFFF));
            Render2D.ring(g, cx, cy, 5f, 0.8f, Ui.c(0x66000000));

            // Hue bar + alpha bar (checkerboard under).
            this.hueY = this.svY + this.svH + 6f;
            Render2D.hueBar(g, this.svX, this.hueY, this.svW, this.barH);
            Render2D.roundOutline(g, this.svX - 1, this.hueY - 1, this.svW + 2, this.barH + 2, 3f,
                    1.2f, Ui.c(0xF0101218));
            this.knob(g, this.svX + this.hue * this.svW, this.hueY + this.barH / 2f);

            this.alphaY = this.hueY + this.barH + 6f;
            if (this.setting.allowAlpha()) {
                Render2D.checkerboard(g, this.svX, this.alphaY, this.svW, this.barH, 3f,
                        Ui.c(0xFFD9D9D9), Ui.c(0xFF9A9A9A));
                // The alpha bar runs from the current RGB at zero alpha to the same RGB fully
                // opaque.
                int rgb = this.setting.get() & 0xFFFFFF;
                Render2D.horizontalGradient(g, this.svX, this.alphaY, this.svW, this.barH,
                        Ui.c(rgb), Ui.c(0xFF000000 | rgb));
                Render2D.roundOutline(g, this.svX - 1, this.alphaY - 1, this.svW + 2, this.barH + 2, 3f,
                        1.2f, Ui.c(0xF0101218));
                // The knob position is the alpha scaled to the bar width; alpha 255 puts it at the
                // right end.
                this.knob(g, this.svX + ColorUtil.alpha(this.setting.get()) / 255f * this.svW,
                        this.alphaY + this.barH / 2f);
            }

            // Right column: chroma toggle + presets.
            float rx = this.svX + this.svW + 16f;
            FontRenderer.MEDIUM.drawMiddle(g, I18n.get("aurora.ui.chroma"), rx, this.svY + 7f,
                    8f, Ui.c(Theme.TEXT));
            // The switch's hover box (rx, svY + 13, 22 by 16) is the same rectangle mouseClicked
            // tests for the chroma toggle.
            this.chroma.render(g, rx, this.svY + 15f, this.setting.chroma(),
                    Ui.inside(mx, my, rx, this.svY + 13f, 22f, 16f));
            FontRenderer.MEDIUM.drawMiddle(g, I18n.get("aurora.ui.presets"), rx, this.svY + 41f, 8f,
                    Ui.c(Theme.TEXT));
            float px = rx;
            float py = this.svY + 50f;
            // Column is i % 6 and row is i / 6, at a 13-pixel pitch; i = 7 lands at column 1, row
            // 1, centred at px + 18, py + 18.
            for (int i = 0; i < PRESETS.length; i++) {
                float dx = px + i % 6 * 13 + 5f;
                float dy = py + i / 6 * 13 + 5f;
                boolean hov = Ui.inside(mx, my, dx - 5f, dy - 5f, 10f, 10f);
                Render2D.circle(g, dx, dy, hov ? 5f : 4.4f, Ui.c(PRESETS[i]));
                Render2D.ring(g, dx, dy, hov ? 5f : 4.4f, 0.7f, Ui.c(0x40FFFFFF));
            }

            // Restores clipping and alpha in the reverse order they were set.
            g.disableScissor();
            Ui.alpha = saved;
        }

        private void knob(GuiGraphicsExtractor g, float kx, float ky) {
            Render2D.roundRect(g, kx - 2.5f, ky - 5f, 5f, 10f, 2.5f, Ui.c(0x66000000));
            Render2D.roundRect(g, kx - 2f, ky - 4.5f, 4f, 9f, 2f, Ui.c(0xFFFFFFFF));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 1) return false;
            // A click on the header strip only opens or collapses the body.
            if (Ui.inside(mx, my, this.x, this.y, this.w, HEIGHT)) {
                this.expanded = !this.expanded;
                return true;
            }
            // Body clicks are ignored until the body is at least half revealed, so the cached
            // geometry has been laid out by a recent render.
            if (!this.expanded || this.expand.peek() < 0.5f) return false;
            // Tested in order: square, hue bar, then alpha bar, each with a few pixels of slop, so
            // the first match wins.
            if (Ui.inside(mx, my, this.svX - 2, this.svY - 2, this.svW + 4, this.svH + 4)) {
                this.drag = 1;
            } else if (Ui.inside(mx, my, this.svX - 3, this.hueY - 3, this.svW + 6, this.barH + 6)) {
                this.drag = 2;
            } else if (this.setting.allowAlpha()
                    && Ui.inside(mx, my, this.svX - 3, this.alphaY - 3, this.svW + 6, this.barH + 6)) {
                this.drag = 3;
            }
            if (this.drag != 0) {
                // Picking a colour by hand turns chroma off; the first update applies the click
                // point at once.
                this.setting.setChroma(false);
                this.update(mx, my);
                return true;
            }
            // Chroma toggle + preset grid.
            float rx = this.svX + this.svW + 16f;
            if (Ui.inside(mx, my, rx, this.svY + 13f, 22f, 16f)) {
                this.setting.setChroma(!this.setting.chroma());
                this.changed.run();
                return true;
            }
            float py = this.svY + 50f;
            for (int i = 0; i < PRESETS.length; i++) {
                float dx = rx + i % 6 * 13 + 5f;
                float dy = py + i / 6 * 13 + 5f;
                if (Ui.inside(mx, my, dx - 5f, dy - 5f, 10f, 10f)) {
                    // A preset replaces only RGB; the current alpha is carried over, and the local
                    // HSV is resynced so the square and hue bar match the preset.
                    int alpha = ColorUtil.alpha(this.setting.get());
                    this.setting.setChroma(false);
                    this.setting.set(ColorUtil.withAlpha(PRESETS[i], alpha));
                    this.syncFromSetting();
                    this.changed.run();
                    return true;
                }
            }
            // Clicks elsewhere on the expanded body are still consumed.
            return Ui.inside(mx, my, this.x, this.y, this.w, this.height());
        }

        @Override
        public boolean mouseDragged(double mx, double my) {
            if (this.drag != 0) {
                this.update(mx, my);
                return true;
            }
            return false;
        }

        @Override
        public void mouseReleased() {
            // Ending a drag returns the picker to syncing from the setting and reports the change
            // once.
            if (this.drag != 0) {
                this.drag = 0;
                this.changed.run();
            }
        }

        private void update(double mx, double my) {
            // Horizontal position across the square and bars as a 0..1 fraction, clamped so drags
            // outside the widget pin to the edge.
            float fx = (float) Math.max(0, Math.min(1, (mx - this.svX) / this.svW));
            int alpha = ColorUtil.alpha(this.setting.get());
            switch (this.drag) {
                case 1 -> {
                    this.sat = fx;
                    // Value is inverted: a pointer at svY gives 1, and one at svY + svH or below
                    // gives 0.
                    this.val = (float) Math.max(0, Math.min(1, 1 - (my - this.svY) / this.svH));
                }
                // Hue stops at 0.999, so dragging past the right end gives 0.999 rather than 1.
                case 2 -> this.hue = Math.min(0.999f, fx);
                // Alpha is rounded from the fraction; fx = 0.5 gives round(127.5) = 128.
                case 3 -> alpha = Math.round(fx * 255);
            }
            // The colour is rebuilt from local HSV; for square and hue drags the existing alpha is
            // kept.
            this.setting.set(ColorUtil.hsv(this.hue, this.sat, this.val, alpha));
        }
    }

    /** Press-to-listen keybind chip. */
    public static final class Keybind extends SettingRow {
        /**
         * Key codes are ints, and -1 means no key is bound.
         */
        private final IntSupplier get;
        private final IntConsumer set;
        private boolean listening;
        private final Animation pulse = new Animation(0, 10);

        public Keybind(String label, IntSupplier get, IntConsumer set, Runnable changed) {
            super(label, changed);
            this.get = get;
            this.set = set;
        }

        private String keyName() {
            int key = this.get.getAsInt();
            if (key == -1) return I18n.get("aurora.ui.none");
            return KeyNames.ofKeyboard(key);
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            String text = this.listening ? I18n.get("aurora.ui.press_key") : this.keyName();
            // The chip is at least 54 wide and otherwise fits its text plus 18 pixels, so it
            // widens for long key names and the listening prompt.
            float bw = Math.max(54f, FontRenderer.SEMIBOLD.width(text, 7.5f) + 18f);
            float bh = 18f;
            float bx = this.x + this.w - 12f - bw;
            float by = this.y + (HEIGHT - bh) / 2f;
            float p = this.pulse.target(this.listening).get();
            boolean hov = Ui.inside(mx, my, bx, by, bw, bh);
            if (p > 0.01f) {
                // A sine of the wall-clock time; the 160 ms divisor gives a period of about 2π *
                // 160 ≈ 1005 ms, and the glow alpha swings between 0.15 and 0.35 times the pulse.
                float wave = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 160.0));
                Render2D.glow(g, bx, by, bw, bh, 6f, 6f, Ui.c(ColorUtil.fade(Theme.accent(), (0.15f + 0.2f * wave) * p)));
            }
            Render2D.roundRect(g, bx, by, bw, bh, 6f, Ui.c(hov ? 0xFF161A22 : Theme.INPUT));
            Render2D.roundOutline(g, bx, by, bw, bh, 6f, 0.7f,
                    Ui.c(ColorUtil.lerp(hov ? Theme.BORDER_STRONG : Theme.BORDER, Theme.accent(), p)));
            FontRenderer.SEMIBOLD.drawCentered(g, text, bx + bw / 2f, by + bh / 2f, 7.5f,
                    Ui.c(this.listening ? Theme.accent()
                            : this.get.getAsInt() == -1 ? Theme.TEXT_MUTED : Theme.TEXT));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // While listening, a click with any button, anywhere, only ends listening and is
            // consumed without changing the binding.
            if (this.listening) {
                this.listening = false; // any click cancels listen mode
                return true;
            }
            if (button == 1 && Ui.inside(mx, my, this.x, this.y, this.w, HEIGHT)) {
                this.listening = true;
                return true;
            }
            // Button 3 on the row clears the binding to -1 and reports the change at once.
            if (button == 3 && Ui.inside(mx, my, this.x, this.y, this.w, HEIGHT)) {
                this.set.accept(-1);
                this.changed.run();
                return true;
            }
            return false;
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (!this.listening) return false;
            // Escape, and the two key codes 42 and 76, clear the binding instead of being stored;
            // any other key becomes the binding.
            if (event.isEscape() || event.key() == 42 || event.key() == 76) {
                this.set.accept(-1);
            } else {
                this.set.accept(event.key());
            }
            // Listening ends after exactly one key, and changed runs whether the key bound or
            // cleared.
            this.listening = false;
            this.changed.run();
            return true;
        }

        @Override
        public boolean capturesKeys() {
            // Lets the container send keys here first while listening, so the key is not also
            // handled elsewhere.
            return this.listening;
        }
    }

    /** A one-shot action button. */
    public static final class Action extends SettingRow {
        private final String buttonText;
        private final Runnable action;
        private float bx, by, bw, bh;

        public Action(String label, String buttonText, Runnable action) {
            // The change callback is a no-op, since pressing the button runs its own action rather
            // than editing a setting.
            super(label, () -> {
            });
            this.buttonText = buttonText;
            this.action = action;
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
            // The button fits its text plus 20 pixels; its geometry is cached for mouseClicked, so
            // only the button itself, not the whole row, is clickable.
            this.bw = FontRenderer.SEMIBOLD.width(this.buttonText, 7.5f) + 20f;
            this.bh = 18f;
            this.bx = this.x + this.w - 12f - this.bw;
            this.by = this.y + (HEIGHT - this.bh) / 2f;
            boolean hov = Ui.inside(mx, my, this.bx, this.by, this.bw, this.bh);
            Render2D.roundRect(g, this.bx, this.by, this.bw, this.bh, 6f,
                    Ui.accentPaint(this.bx, this.bw, hov ? 0.32f : 0.2f));
            Render2D.roundOutline(g, this.bx, this.by, this.bw, this.bh, 6f, 0.7f,
                    Ui.c(ColorUtil.fade(Theme.accent(), hov ? 0.9f : 0.5f)));
            FontRenderer.SEMIBOLD.drawCentered(g, this.buttonText, this.bx + this.bw / 2f,
                    this.by + this.bh / 2f, 7.5f, Ui.c(Theme.TEXT));
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button == 1 && Ui.inside(mx, my, this.bx, this.by, this.bw, this.bh)) {
                this.action.run();
                return true;
            }
            return false;
        }
    }

    /** Section header row for grouping a module's settings. */
    public static final class Header extends SettingRow {
        public Header(String label) {
            super(label, () -> {
            });
        }

        @Override
        public float height() {
            // Headers take 20 pixels instead of the standard 30.
            return 20f;
        }

        @Override
        public void render(GuiGraphicsExtractor g, int mx, int my, float x, float y, float w) {
            this.x = x;
            this.y = y;
            this.w = w;
            // Locale.ROOT keeps the upper-casing independent of the JVM's default locale.
            FontRenderer.SEMIBOLD.drawMiddle(g, this.label.toUpperCase(Locale.ROOT), x + 12f, y + 12f, 7f,
                    Ui.c(Theme.TEXT_MUTED));
        }

        @Override
        protected void renderControl(GuiGraphicsExtractor g, int mx, int my) {
        }
    }

    public static @Nullable SettingRow nullRow() {
        return null;
    }
}
