/*
 * Draws a replacement crosshair on the HUD, and replaces decides when it applies. render snaps the
 * centre to the pixel grid, eases spread, target tint and cooldown-arc alpha toward their goals,
 * and passes the eased values to paint. paint scales every size setting by its unit, draws an
 * optional outline pass and then the main shape through draw, and adds the cooldown arcs while
 * their alpha is visible.
 */
package dev.aurora.module.visual;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ColorSetting;
import dev.aurora.setting.ModeSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

/**
 * Replaces the vanilla crosshair with styled procedural HUD geometry.
 *
 * <p>Six styles (cross, cross+dot, dot, circle, tee, chevron), a dynamic spread
 * while moving or airborne, a colour shift when aiming at a living entity, and an
 * arc around the crosshair that fills in the accent colours as the attack cooldown
 * recovers. Spread, target colour and cooldown-arc alpha are all eased.
 */
public final class CrosshairModule extends dev.aurora.module.Module {
    private final ModeSetting style = add(new ModeSetting("style",
            "cross_dot", "cross", "cross_dot", "dot", "circle", "tee", "chevron"));
    private final ColorSetting color = add(new ColorSetting("color", 0xFFFFFFFF, true));
    private final NumberSetting size = add(new NumberSetting("size", 4.5, 1, 12, 0.5).suffix("px"));
    private final NumberSetting gap = add(new NumberSetting("gap", 2, 0, 8, 0.5).suffix("px"));
    private final NumberSetting thickness = add(new NumberSetting("thickness", 1, 0.5, 3, 0.25).suffix("px"));
    private final BooleanSetting outline = add(new BooleanSetting("outline", true));
    private final BooleanSetting dynamic = add(new BooleanSetting("dynamic", true));
    private final BooleanSetting targetColor = add(new BooleanSetting("target_color", true));
    private final BooleanSetting cooldown = add(new BooleanSetting("cooldown", true));

    private final Animation spread = new Animation(0, 12);
    private final Animation onTarget = new Animation(0, 14);
    private final Animation cooldownAlpha = new Animation(0, 10);

    public CrosshairModule() {
        super("crosshair", Category.VISUAL, Items.CROSSBOW, true);
    }

    /** Only in first person; suppressed in spectator and when the F3 3D-crosshair debug entry is on. */
    public boolean replaces() {
        // Requires the module to be on, a player and game mode present, a first-person camera, a
        // non-spectator mode, and the 3D-crosshair debug entry turned off.
        return isEnabled()
                && mc.player != null
                && mc.options.getCameraType().isFirstPerson()
                && mc.gameMode != null
                && mc.gameMode.getPlayerMode() != GameType.SPECTATOR
                && !mc.debugEntries.isCurrentlyEnabled(DebugScreenEntries.THREE_DIMENSIONAL_CROSSHAIR);
    }

    public void render(GuiGraphicsExtractor g) {
        g.nextStratum();
        float s = Render2D.pixel(g);
        // Rounding to a multiple of s keeps the centre on a whole pixel; with width 427 and s =
        // 0.5, 427 / 2 / 0.5 = 427 gives cx = 213.5.
        float cx = Math.round(g.guiWidth() / 2f / s) * s;
        float cy = Math.round(g.guiHeight() / 2f / s) * s;

        float targetSpread = 0;
        if (dynamic.on() && mc.player != null) {
            // The squared threshold 0.0025 means a horizontal speed above 0.05 counts as moving.
            boolean moving = mc.player.getDeltaMovement().horizontalDistanceSqr() > 0.0025;
            targetSpread = spread(mc.player.isSprinting(), moving, !mc.player.onGround());
        }
        float sp = spread.target(targetSpread).get();
        // Only a living entity that is still alive tints the crosshair.
        boolean target = targetColor.on() && mc.crosshairPickEntity instanceof LivingEntity le && le.isAlive();
        float t = onTarget.target(target ? 1 : 0).get();

        float cooldownStrength = 1;
        float cdAlpha = 0;
        if (cooldown.on() && mc.player != null) {
            // The attack strength scale is 1 when fully recovered, so the arc fades in only while
            // it is below 1 and fades out after.
            cooldownStrength = mc.player.getAttackStrengthScale(0);
            cdAlpha = cooldownAlpha.target(cooldownStrength < 1 ? 1 : 0).get();
        }

        // paint receives twice the pixel size as its unit, so one setting unit is two screen
        // pixels.
        paint(g, cx, cy, s * 2, sp, t, cooldownStrength, cdAlpha);
    }

    /** Extra gap for sprinting or moving, plus more while airborne. */
    public static float spread(boolean sprinting, boolean moving, boolean airborne) {
        // Sprinting while airborne gives 2.5 + 1.5 = 4; moving on the ground gives 1.2; standing
        // on the ground gives 0.
        return (sprinting ? 2.5f : moving ? 1.2f : 0) + (airborne ? 1.5f : 0);
    }

    public boolean dynamicSpread() {
        return dynamic.on();
    }

    public boolean highlightsTargets() {
        return targetColor.on();
    }

    public boolean showsCooldown() {
        return cooldown.on();
    }

    /** Draws the crosshair from already eased inputs. */
    public void paint(GuiGraphicsExtractor g, float cx, float cy, float s,
                      float spread, float onTarget, float cooldownStrength, float cooldownAlpha) {
        // On a target the colour blends toward red, keeping the configured alpha so the tint never
        // changes transparency.
        int main = ColorUtil.lerp(color.color(), ColorUtil.withAlpha(0xFFF87171, ColorUtil.alpha(color.color())), onTarget);
        // The outline is black at 75% of the main colour's alpha.
        int border = ColorUtil.withAlpha(0, Math.round(ColorUtil.alpha(main) * 0.75f));

        // With unit 1: thickness 1, size 4.5, gap 2 and spread 0 give t = 1, len = 4.5, gp = 2.
        float t = thickness.floatValue() * s;
        float len = size.floatValue() * s;
        float gp = (gap.floatValue() + spread) * s;

        // The outline pass grows every shape by s and is drawn first, so the main shape covers all
        // but a border around it.
        if (outline.on()) {
            draw(g, cx, cy, len, gp, t, s, border);
        }
        draw(g, cx, cy, len, gp, t, 0, main);

        // Below 0.01 alpha the arcs are skipped, so nothing is drawn once the fade has finished.
        if (cooldownAlpha > 0.01f) {
            // The arc sits 4 units beyond the arm tips: 2 + 4.5 + 4 = 10.5 with the values above.
            float ar = gp + len + 4 * s;
            float an = 1.5f * s;
            // A faint full ring, up to alpha 70, is the track under the charge arc.
            Render2D.arc(g, cx, cy, ar, an, 0, 360, ColorUtil.withAlpha(0, Math.round(70 * cooldownAlpha)));
            // Charge arc starting at the top, sweeping in proportion to the cooldown.
            Render2D.arc(g, cx, cy, ar, an, -90, 360 * cooldownStrength,
                    ColorUtil.fade(ColorUtil.lerp(Theme.accent(), Theme.accent2(), cooldownStrength), cooldownAlpha));
        }
    }

    /**
     * grow widens each stroke for the outline pass, and h is half the stroke thickness including
     * that growth.
     */
    private void draw(GuiGraphicsExtractor g, float cx, float cy, float len, float gap, float t, float grow, int c) {
        float h = t / 2 + grow / 2;
        switch (style.get()) {
            // The dot's radius is the larger of the thickness and 35% of the arm length.
            case "dot" -> Render2D.circle(g, cx, cy, Math.max(t, len * 0.35f) + grow / 2, c);
            case "circle" -> {
                Render2D.ring(g, cx, cy, gap + len * 0.6f, t + grow, c);
                Render2D.circle(g, cx, cy, t * 0.9f + grow / 2, c);
            }
            case "chevron" -> {
                // The three points form a caret below the centre: the apex sits gap below it and
                // the arms drop 0.8·w further on each side.
                float w = len + gap * 0.5f;
                Render2D.polyline(g, t + grow, c,
                        cx - w, cy + gap + w * 0.8f,
                        cx, cy + gap,
                        cx + w, cy + gap + w * 0.8f);
            }
            // Reached for cross, cross_dot, tee and any other value; draws the right, left, lower
            // and upper arms, each starting gap away from the centre.
            default -> {
                boolean tee = style.is("tee");
                Render2D.rect(g, cx + gap - grow / 2, cy - h, len + grow, h * 2, c);
                Render2D.rect(g, cx - gap - len - grow / 2, cy - h, len + grow, h * 2, c);
                Render2D.rect(g, cx - h, cy + gap - grow / 2, h * 2, len + grow, c);
                // tee leaves out the upper arm.
                if (!tee) {
                    Render2D.rect(g, cx - h, cy - gap - len - grow / 2, h * 2, len + grow, c);
                }
                // cross_dot adds a centre square with the same side as the arm thickness.
                if (style.is("cross_dot")) {
                    Render2D.rect(g, cx - h, cy - h, h * 2, h * 2, c);
                }
            }
        }
    }
}
