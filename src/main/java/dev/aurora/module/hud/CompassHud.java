package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;

/**
 * A horizontal compass tape with an optional degree readout underneath.
 *
 * <p>Ticks every 15°, with cardinal and intercardinal labels at every 45°; the visible
 * range is configurable. The readout shows the heading rounded to whole degrees.
 *
 * <p>Heading convention: 0° = north, 90° = east (vanilla yaw + 180).
 */
public final class CompassHud extends HudModule {

    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final NumberSetting tapeWidth = add(new NumberSetting("width", 160, 100, 260, 10).suffix("px"));
    private final NumberSetting fov = add(new NumberSetting("range", 150, 90, 240, 10).suffix("°"));
    private final BooleanSetting degrees = add(new BooleanSetting("degrees", true));

    public CompassHud() {
        super("compass", Items.RECOVERY_COMPASS, false, 0.5f, 0, 0, 4);
    }

    @Override
    public void layout(boolean editing) {
        width = tapeWidth.floatValue();
        // The tape is 16 px tall. The degree readout adds 10 px below it.
        height = 16 + (degrees.on() ? 10 : 0);
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        // Heading: 0 = north, 90 = east (vanilla yaw 0 = south, so shift by 180).
        float yaw = mc.player == null ? 0 : mc.player.getViewYRot(partialTick);
        // This keeps the heading in [0, 360). Example: yaw -90 becomes 90 (east).
        float heading = Mth.positiveModulo(yaw + 180f, 360f);
        float tapeH = 16;

        HudDraw.box(g, 0, 0, width, tapeH);

        float range = fov.floatValue();
        // Example: a 160 px tape over 150° gives about 1.07 px per degree.
        float pxPerDeg = width / range;
        float center = width / 2f;

        g.enableScissor(0, 0, Math.round(width), Math.round(tapeH));
        // The first tick is the multiple of 15 at or below the left edge; floor handles negatives.
        // Example: heading 10 with range 150 starts at -75.
        int first = (int) Math.floor((heading - range / 2f) / 15f) * 15;
        // The loop runs one tick past the right edge. The scissor clips anything outside the tape.
        for (int deg = first; deg <= heading + range / 2f + 15f; deg += 15) {
            float x = center + (deg - heading) * pxPerDeg;
            // Fade ticks toward the tape edges so labels bite in cleanly.
            float edge = 1f - Math.abs(x - center) / center;
            // Ticks are fully opaque while within 37.5% of the half-width from the center, then
            // fade to zero at the edges.
            float fade = Mth.clamp(edge * 1.6f, 0f, 1f);
            if (fade <= 0) continue;
            // floorMod maps negative and wrapped degrees into [0, 360), so norm / 45 always
            // indexes POINTS within 0..7.
            int norm = Math.floorMod(deg, 360);
            if (norm % 45 == 0) {
                String label = POINTS[norm / 45];
                boolean cardinal = norm % 90 == 0;
                int color = norm == 0 ? Theme.accent()
                        : cardinal ? HudDraw.textColor() : 0xFFA3ABBB;
                // Cardinals larger, intercardinals quieter — the classic compass read.
                float size = cardinal ? 8.5f : 7.0f;
                FontRenderer.SEMIBOLD.drawCentered(g, label, x, tapeH / 2f, size,
                        ColorUtil.fade(color, fade));
            } else {
                Render2D.rect(g, x - 0.5f, tapeH / 2f - 2.5f, 1f, 5f,
                        ColorUtil.fade(0x66FFFFFF, fade));
            }
        }
        g.disableScissor();

        // Center pointer — a small downward wedge at the tape's middle.
        Render2D.triangle(g, center - 3f, 0, center + 3f, 0, center, 3.5f, Theme.accent());

        if (degrees.on()) {
            // A heading of 359.5 or more rounds to 360; the modulo shows it as 0.
            String text = (Math.round(heading) % 360) + "°";
            float tw = FontRenderer.SEMIBOLD.width(text, 7.5f) + 8;
            float by = tapeH + 2;
            Render2D.roundRect(g, center - tw / 2f, by, tw, 8, 3,
                    Render2D.Paint.horizontal(center - tw / 2f, tw,
                            ColorUtil.fade(Theme.accent(), 0.9f),
                            ColorUtil.fade(Theme.accent2(), 0.9f)));
            FontRenderer.SEMIBOLD.drawCentered(g, text, center, by + 4, 7, Theme.onAccent());
        }
    }
}
