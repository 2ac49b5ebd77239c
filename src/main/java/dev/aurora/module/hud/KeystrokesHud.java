/*
 * Draws a live key-press display: four movement keys in an inverted-T, an optional mouse row, and
 * an optional space bar, all sized from the key_size and gap settings. layout computes the box
 * from those settings and the row toggles, and render places every key inside that box, so both
 * must stay in step. Each key owns one slot in the anims array, which smooths its held state into
 * a blend factor. That factor drives both the background fill and the label colour.
 */
package dev.aurora.module.hud;

import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.CpsTracker;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Items;

/**
 * The movement key cluster: four movement keys over a mouse row (LMB/RMB with optional CPS underneath)
 * and a space bar. Every key fills and switches its label colour while held, with a quick animated fade.
 */
public final class KeystrokesHud extends HudModule {

    private final BooleanSetting mouse = add(new BooleanSetting("mouse", true));
    /**
     * The CPS toggle is only offered while the mouse row is on, since CPS text is drawn only
     * inside the mouse keys.
     */
    private final BooleanSetting cps = (BooleanSetting) add(new BooleanSetting("cps", true)).visibleWhen(mouse::on);
    private final BooleanSetting space = add(new BooleanSetting("space", true));
    private final NumberSetting size = add(new NumberSetting("key_size", 22, 16, 32, 1).suffix("px"));
    private final NumberSetting gap = add(new NumberSetting("gap", 2, 0, 6, 1).suffix("px"));

    /**
     * Fixed slots: 0 to 3 are up, left, down and right; 4 and 5 are LMB and RMB; 6 is the space
     * bar. Adding a key means adding an entry here.
     */
    private final Animation[] anims = {new Animation(0, 22), new Animation(0, 22), new Animation(0, 22),
            new Animation(0, 22), new Animation(0, 22), new Animation(0, 22), new Animation(0, 22)};

    public KeystrokesHud() {
        super("keystrokes", Items.TRIPWIRE_HOOK, true, 1f, 1f, -4, -4);
    }

    @Override
    public void layout(boolean editing) {
        // The width is three keys and two gaps. The height is two key rows, plus a full row for
        // the mouse and a 0.55-high row for space, each with its gap. For example, k=22 and g=2
        // give a width of 70 and a height of 46, then 70 with the mouse row, then 84.1 with the
        // space bar.
        float k = size.floatValue(), g = gap.floatValue();
        width = k * 3 + g * 2;
        float h = k * 2 + g;
        if (mouse.on()) h += g + k;
        if (space.on()) h += g + k * 0.55f;
        height = h;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        float k = size.floatValue(), gp = gap.floatValue();
        Options o = mc.options;
        // The up key sits above the middle column, and the other three share the second row at y =
        // k + gap.
        key(g, 0, o.keyUp, k + gp, 0, k, k);
        key(g, 1, o.keyLeft, 0, k + gp, k, k);
        key(g, 2, o.keyDown, k + gp, k + gp, k, k);
        key(g, 3, o.keyRight, (k + gp) * 2, k + gp, k, k);

        float y = (k + gp) * 2;
        if (mouse.on()) {
            // The two mouse keys split the full width minus one gap: (70 - 2) / 2 = 34 each for
            // the example above.
            float half = (width - gp) / 2;
            mouseKey(g, 4, o.keyAttack, "LMB", CpsTracker.left(), 0, y, half, k);
            mouseKey(g, 5, o.keyUse, "RMB", CpsTracker.right(), half + gp, y, half, k);
            y += k + gp;
        }
        if (space.on()) {
            float h = k * 0.55f;
            // The space bar has no label, only a thin bar 38% of the width, centred on the key and
            // recoloured by the same press blend.
            float p = anims[6].target(o.keyJump.isDown()).get();
            keyBackground(g, 0, y, width, h, p);
            float barW = width * 0.38f;
            int color = ColorUtil.lerp(HudDraw.textColor(), pressedText(), p);
            Render2D.roundRect(g, (width - barW) / 2, y + h / 2 - 0.75f, barW, 1.5f, 0.75f, color);
        }
    }

    private void key(GuiGraphicsExtractor g, int index, KeyMapping mapping,
                     float x, float y, float w, float h) {
        // p is the animated press amount, used as the blend factor for both the fill and the label
        // colour.
        float p = anims[index].target(mapping.isDown()).get();
        keyBackground(g, x, y, w, h, p);
        String label = keyLabel(mapping);
        int color = ColorUtil.lerp(HudDraw.textColor(), pressedText(), p);
        HudDraw.text(g, label, x + (w - HudDraw.width(label)) / 2, y + h / 2, color);
    }

    private void mouseKey(GuiGraphicsExtractor g, int index, KeyMapping mapping,
                          String label, int clicks, float x, float y, float w, float h) {
        float p = anims[index].target(mapping.isDown()).get();
        keyBackground(g, x, y, w, h, p);
        int color = ColorUtil.lerp(HudDraw.textColor(), pressedText(), p);
        if (cps.on()) {
            // With CPS on, the label moves up to 36% of the key height so the smaller, faded click
            // count fits at 72%.
            HudDraw.text(g, label, x + (w - HudDraw.width(label)) / 2, y + h * 0.36f, color);
            String c = clicks + " CPS";
            float small = 6.5f;
            int dim = ColorUtil.fade(color, 0.7f);
            FontRenderer.MEDIUM.drawCentered(g, c, x + w / 2, y + h * 0.72f, small, dim);
        } else {
            HudDraw.text(g, label, x + (w - HudDraw.width(label)) / 2, y + h / 2, color);
        }
    }

    private static String keyLabel(KeyMapping mapping) {
        var key = KeyMappingHelper.getBoundKeyOf(mapping);
        int code = key.getValue();
        if (key.getType() == InputConstants.Type.KEYBOARD) {
            // Letter keys 4..29 and digit keys 30..38 get a single-character label.
            if (code >= 4 && code <= 29) return String.valueOf((char) ('A' + (code - 4)));
            if (code >= 30 && code <= 38) return String.valueOf((char) ('1' + (code - 30)));
        }
        // Keys outside the single-character ranges use their translated name cut to three
        // characters, so "Space" becomes "Spa".
        String label = mapping.getTranslatedKeyMessage().getString();
        return label.length() > 3 ? label.substring(0, 3) : label;
    }

    private int pressedText() {
        // The classic style uses dark text to contrast with its near-white pressed fill.
        return HudDraw.classic() ? 0xFF111111 : Theme.onAccent();
    }

    private void keyBackground(GuiGraphicsExtractor g, float x, float y, float w, float h, float pressed) {
        // Below a press amount of 0.01 the overlay is skipped, so idle keys in the minimal style
        // draw nothing at all.
        if (HudDraw.minimal()) {
            if (pressed > 0.01f) Render2D.roundRect(g, x, y, w, h, 3, ColorUtil.fade(Theme.accent(), pressed * 0.35f));
            return;
        }
        if (HudDraw.classic()) {
            // Classic blends the flat fill from translucent black when idle to mostly-opaque white
            // when fully pressed.
            Render2D.rect(g, x, y, w, h, ColorUtil.lerp(0x66000000, 0xCCFFFFFF, pressed));
            return;
        }
        // Modern: card when idle, gradient fill when pressed.
        HudDraw.box(g, x, y, w, h);
        if (pressed > 0.01f) {
            int a = ColorUtil.fade(Theme.accent(), pressed), b = ColorUtil.fade(Theme.accent2(), pressed);
            Render2D.roundRect(g, x, y, w, h, 4, Render2D.Paint.diagonal(x, y, w, h, a, b));
        }
    }
}
