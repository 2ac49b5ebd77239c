package dev.aurora.module;

import dev.aurora.gui.HudDraw;
import dev.aurora.setting.BooleanSetting;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Item;

/** Single-line text HUD module rendered via {@link HudDraw}. */
public abstract class TextHudModule extends HudModule {

    protected final BooleanSetting showLabel = add(new BooleanSetting("show_label", true));

    private String cachedLabel = "";
    private String cachedValue = "";

    protected TextHudModule(final String id, final Item icon, final boolean enabledByDefault,
                            final float anchorX, final float anchorY,
                            final float offsetX, final float offsetY) {
        super(id, icon, enabledByDefault, anchorX, anchorY, offsetX, offsetY);
    }

    /** Translated row label. */
    protected abstract String label();

    /** The row's value text for the current edit mode. */
    protected abstract String value(boolean editing);

    /** Whether classic mode shows {@code [value label]} rather than {@code [label: value]}. */
    protected boolean labelAfterValueInClassic() {
        return true;
    }

    @Override
    public void layout(final boolean editing) {
        // Label and value are cached here, so render draws exactly the strings that were measured.
        // A hidden label becomes empty and selects the single-run form.
        cachedLabel = showLabel.on() ? label() : "";
        cachedValue = value(editing);
        float w = HudDraw.width(text(cachedLabel, cachedValue));
        // Modern draws label and value as separate runs with a 4px gap between them.
        if (HudDraw.modern() && !cachedLabel.isEmpty()) {
            // This gap of 4 must match the +4 in render, or the panel width and the drawn text
            // disagree.
            w = HudDraw.width(cachedLabel) + 4 + HudDraw.width(cachedValue);
        }
        width = w + HudDraw.contentInset() + HudDraw.padX();
        height = HudDraw.rowHeight();
    }

    private String text(final String label, final String value) {
        if (label.isEmpty()) {
            return value;
        }
        if (HudDraw.modern()) {
            return label + " " + value;
        }
        // With label FPS and value 20, classic shows "[20 FPS]" by default, or "[FPS: 20]" when
        // overridden.
        return labelAfterValueInClassic()
                ? "[" + value + " " + label + "]"
                : "[" + label + ": " + value + "]";
    }

    /** Colour of the value text; subclasses may override it. */
    protected int valueColor() {
        return HudDraw.textColor();
    }

    @Override
    public void render(final GuiGraphicsExtractor graphics, final float partialTick, final boolean editing) {
        HudDraw.panel(graphics, 0, 0, width, height);
        // Centered on the row height, even if height is larger.
        final float cy = Math.min(height, HudDraw.rowHeight()) / 2F;
        float x = HudDraw.contentInset();
        if (HudDraw.modern() && !cachedLabel.isEmpty()) {
            // Advances past the label by its drawn width plus the same 4px gap counted in layout.
            x += HudDraw.text(graphics, cachedLabel, x, cy, HudDraw.labelColor()) + 4;
            HudDraw.text(graphics, cachedValue, x, cy, valueColor());
        } else {
            HudDraw.text(graphics, text(cachedLabel, cachedValue), x, cy, valueColor());
        }
    }
}
