/*
 * Draws a spinning cone above the local player while the camera is not in first person. render
 * interpolates the player position for the partial tick and places the cone's base just above the
 * bounding box. It then submits one geometry of SEGMENTS slices. Each slice adds a side quad from
 * the apex to the rim and a thin band quad along the brim, with colours blended between the two
 * theme accents.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.World3D;
import dev.aurora.module.Category;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * A slowly spinning cone hat above the player's head, drawn in third person only.
 * The cone is built from quads running from the apex to the rim, coloured as a
 * sweep between the two theme accents around the circle, with a darker band
 * along the brim.
 */
public final class ChinaHatModule extends dev.aurora.module.Module {
    /**
     * 72 slices of 5 degrees each; more slices make the rim rounder at the cost of two extra quads
     * each.
     */
    private static final int SEGMENTS = 72;

    private final NumberSetting size = add(new NumberSetting("size", 0.65, 0.3, 1.2, 0.05).suffix(" m"));
    private final NumberSetting height = add(new NumberSetting("height", 0.30, 0.1, 0.6, 0.05).suffix(" m"));
    private final NumberSetting opacity = add(new NumberSetting("opacity", 55, 15, 100, 5).suffix("%"));

    public ChinaHatModule() {
        super("china_hat", Category.VISUAL, Items.GOLDEN_HELMET, false);
    }

    /** Submits the whole hat as one custom geometry of {@link #SEGMENTS} slices. */
    public void render(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera, float partialTick) {
        LocalPlayer player = mc.player;
        // Nothing is drawn with no player, in first person, or while the player is invisible.
        if (player == null || mc.options.getCameraType().isFirstPerson() || player.isInvisible()) {
            return;
        }

        // Interpolating between the previous and current tick positions keeps the hat attached to
        // the player between ticks.
        double x = Mth.lerp(partialTick, player.xo, player.getX());
        double y = Mth.lerp(partialTick, player.yo, player.getY());
        double z = Mth.lerp(partialTick, player.zo, player.getZ());
        // The cone base sits just above the bounding box: 0.02 higher when crouching, 0.06
        // otherwise.
        float top = player.getBbHeight() + (player.isCrouching() ? 0.02F : 0.06F);
        float r = size.floatValue();
        float h = height.floatValue();
        float alpha = opacity.floatValue() / 100f;
        // One full turn every 8000 ms; 2000 ms into the cycle gives 0.25 × 2π = π/2 radians.
        double spin = (System.currentTimeMillis() % 8000L) / 8000.0 * Math.PI * 2.0;

        int accent = Theme.accent();
        int accent2 = Theme.accent2();

        // Vertices inside the lambda are relative to the point above the head, with y = 0 at the
        // rim and y = h at the apex.
        World3D.submit(poseStack, collector, camera, new Vec3(x, y + top, z), (pose, buffer) -> {
            for (int i = 0; i < SEGMENTS; i++) {
                // Spin is added to both edge angles, so the whole ring of slices rotates together.
                double v0 = spin + Math.PI * 2.0 * i / SEGMENTS;
                double v1 = spin + Math.PI * 2.0 * (i + 1) / SEGMENTS;
                float c0 = (float) Math.cos(v0), s0 = (float) Math.sin(v0);
                float c1 = (float) Math.cos(v1), s1 = (float) Math.sin(v1);
                // Colour position ignores spin, so each slice keeps its colour and the gradient
                // turns with the hat: slice 0 gives t = 0.5, slice 18 (90°) gives 1 (accent2),
                // slice 54 gives 0 (accent).
                float t0 = (float) (0.5 + 0.5 * Math.sin(Math.PI * 2.0 * i / SEGMENTS));
                float t1 = (float) (0.5 + 0.5 * Math.sin(Math.PI * 2.0 * (i + 1) / SEGMENTS));
                int rim0 = ColorUtil.withAlpha(ColorUtil.lerp(accent, accent2, t0), Math.round(255 * alpha));
                int rim1 = ColorUtil.withAlpha(ColorUtil.lerp(accent, accent2, t1), Math.round(255 * alpha));
                // The apex is 55% as opaque as the rim: at opacity 55, the rim alpha is
                // round(140.25) = 140 and the tip alpha is round(77.14) = 77.
                int tip = ColorUtil.withAlpha(ColorUtil.lerp(accent, accent2, 0.5f), Math.round(255 * alpha * 0.55f));

                // Side face: apex → rim.
                World3D.quad(buffer, pose,
                        0, h, 0, tip,
                        c0 * r, 0, s0 * r, rim0,
                        c1 * r, 0, s1 * r, rim1,
                        0, h, 0, tip);

                // Thin, darker and more opaque band along the brim.
                float rr = r * 0.97f;
                // Band alpha is the opacity plus 0.30, capped at 1; at opacity 55 that is 0.85, or
                // 217 out of 255.
                int edge0 = ColorUtil.withAlpha(ColorUtil.shade(ColorUtil.lerp(accent, accent2, t0), 0.35f),
                        Math.round(255 * Math.min(1f, alpha + 0.30f)));
                int edge1 = ColorUtil.withAlpha(ColorUtil.shade(ColorUtil.lerp(accent, accent2, t1), 0.35f),
                        Math.round(255 * Math.min(1f, alpha + 0.30f)));
                // The band runs from an inner ring at 97% of the radius, raised 3% of the height,
                // down to the rim itself.
                World3D.quad(buffer, pose,
                        c0 * rr, h * 0.03f, s0 * rr, edge0,
                        c0 * r, 0, s0 * r, edge0,
                        c1 * r, 0, s1 * r, edge1,
                        c1 * rr, h * 0.03f, s1 * rr, edge1);
            }
        });
    }
}
