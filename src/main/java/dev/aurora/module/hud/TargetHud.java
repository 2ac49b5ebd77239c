/*
 * Chooses a combat target and draws a compact card for it, showing a portrait, the name, a
 * win/lose chip that compares total health, an animated health bar with a trailing damage bar, an
 * absorption strip, a health readout and worn armour. hasContent chooses the target, drives the
 * visibility animation and is the only place that sets shown, so render relies on it running
 * first. Once the target is gone, shown is kept so the card can fade out. Across frames, render
 * compares against lastRendered and lastFraction to decide when to reset the bars and when to hold
 * the damage bar.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.Theme;
import dev.aurora.gui.render.EntityPortrait;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;
import dev.aurora.util.CombatTracker;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Shows what you are fighting with: health, absorption, worn armour and a win/lose estimate.
 * The target comes from {@link CombatTracker}; "On look" optionally adds a nearby living entity
 * your crosshair rests on when there is no tracked target.
 */
public final class TargetHud extends HudModule {

    /**
     * Fixed card size, reported by layout; all drawing coordinates below are relative to the
     * card's top-left corner.
     */
    private static final float W = 132;
    private static final float H = 42;
    /**
     * Armour slots in the order their icons are placed, stepping right to left from the card's
     * edge.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * How many seconds (1 to 15) a tracked target stays shown after combat.
     */
    private final NumberSetting keep = add(new NumberSetting("keep", 4, 1, 15, 1).suffix("s"));
    private final BooleanSetting onLook = add(new BooleanSetting("on_look", true));
    private final BooleanSetting armor = add(new BooleanSetting("armor", true));
    private final BooleanSetting winLose = add(new BooleanSetting("win_lose", true));

    /**
     * Health fill as a fraction of max health.
     */
    private final Animation health = new Animation(1f, 12f);
    private final Animation ghost = new Animation(1f, 2.6f); // the trailing bar that shows damage taken
    /**
     * Card appearance from 0 to 1, used for both fade and scale.
     */
    private final Animation visibility = new Animation(0f, 14f);

    /**
     * The target the card draws; it stays set after the target is lost, so the fade-out still has
     * something to show.
     */
    private @Nullable LivingEntity shown;
    /**
     * The target of the previous render, used to detect a switch.
     */
    private @Nullable LivingEntity lastRendered;
    /**
     * Health fraction from the previous frame, used to detect fresh damage.
     */
    private float lastFraction = 1f;
    /**
     * Time until which the damage bar stays still after a hit.
     */
    private long ghostHoldUntil;

    public TargetHud() {
        super("target", Items.TARGET, true, 0.5f, 0.5f, 80f, 30f);
    }

    private @Nullable LivingEntity currentTarget() {
        // The tracked target wins, with keep passed in milliseconds (4 s becomes 4000). Only when
        // there is none, and on_look is enabled, does a living entity under the crosshair closer
        // than 8 blocks get used.
        LivingEntity t = CombatTracker.target(keep.intValue() * 1000L);
        if (t == null && onLook.on() && mc.crosshairPickEntity instanceof LivingEntity looked
                && mc.player != null && looked.distanceTo(mc.player) < 8) t = looked;
        return t;
    }

    @Override
    public boolean hasContent() {
        LivingEntity t = currentTarget();
        if (t != null) shown = t; // keep the panel through disengage while the animation plays out
        visibility.target(t != null);
        // Content is reported until the fade is almost at zero, even after currentTarget returns
        // null.
        return visibility.get() > 0.01f && shown != null;
    }

    @Override
    public void layout(boolean editing) {
        width = W;
        height = H;
    }

    @Override
    public void render(GuiGraphicsExtractor g, float tickDelta, boolean editing) {
        // In the editor the real target is previewed only while one is current; otherwise the
        // local player is drawn.
        LivingEntity target = editing ? (shown != null && currentTarget() != null ? shown : mc.player) : shown;
        if (target == null) return;

        float vis = editing ? 1f : visibility.peek();
        if (vis < 0.999f) {
            // While not fully visible, the card scales from 92% to 100% and is translated so it
            // grows about its centre; at vis 0 the offset is 5.28 by 1.68 px.
            float s = 0.92f + 0.08f * vis;
            g.pose().translate(W / 2f * (1f - s), H / 2f * (1f - s));
            g.pose().scale(s, s);
        }

        // Max health is floored at 1 so the division is never by zero, and the fraction is capped
        // at 1.
        float max = Math.max(1, target.getMaxHealth());
        float hp = Math.max(0, target.getHealth());
        float fraction = Math.min(1f, hp / max);

        // On a new target, both bars jump straight to its health instead of animating from the
        // previous target's values.
        if (target != lastRendered) {
            lastRendered = target;
            health.snap(fraction);
            ghost.snap(fraction);
            lastFraction = fraction;
        }
        if (fraction < lastFraction) ghostHoldUntil = System.currentTimeMillis() + 350; // linger before draining
        lastFraction = fraction;
        health.target(fraction);
        // The damage bar follows health once the hold has expired, or at once if health has risen
        // above it, so healing never leaves it behind the fill.
        if (System.currentTimeMillis() > ghostHoldUntil || ghost.peek() < fraction) ghost.target(fraction);
        float hpAnim = health.get();
        // The damage bar is never drawn shorter than the health fill.
        float ghostAnim = Math.max(ghost.get(), hpAnim);

        // An alpha from 0 to 255 derived from visibility, applied to most colours below.
        int alpha255 = Math.round(255 * vis);

        // Minimal HUD mode skips the background, shadow and outline.
        if (!HudDraw.minimal()) {
            Render2D.shadow(g, 0, 0, W, H, 7, 10, ColorUtil.withAlpha(0x000000, Math.round(90 * vis)));
            Render2D.roundRect(g, 0, 0, W, H, 7, Render2D.Paint.vertical(0, H,
                    ColorUtil.withAlpha(0x151821, Math.round(232 * vis)),
                    ColorUtil.withAlpha(0x0D0F14, Math.round(240 * vis))));
            Render2D.roundOutline(g, 0, 0, W, H, 7, 0.6f, ColorUtil.withAlpha(0xFFFFFF, Math.round(22 * vis)));
        }

        // ---- portrait: rounded square, the mob's head gets real 3D; a hurt player's face flashes red ----
        float face = 30;
        float fx = 6;
        float fy = (H - face) / 2f;
        // hurtTime is divided by 10, so a value of 5 blends the face halfway toward the hurt tint.
        float hurt = target.hurtTime > 0 ? target.hurtTime / 10f : 0f;
        Render2D.roundRect(g, fx - 1, fy - 1, face + 2, face + 2, 5, Render2D.Paint.diagonal(fx, fy, face, face,
                ColorUtil.withAlpha(Theme.accent(), alpha255), ColorUtil.withAlpha(Theme.accent2(), alpha255)));
        if (target instanceof AbstractClientPlayer player) {
            int tint = ColorUtil.lerp(0xFFFFFFFF, 0xFFFF6A6A, hurt);
            PlayerFaceExtractor.extractRenderState(g, player.getSkin(), Math.round(fx), Math.round(fy), Math.round(face),
                    ColorUtil.withAlpha(tint, alpha255));
        } else {
            Render2D.roundRect(g, fx, fy, face, face, 4, Render2D.Paint.vertical(fy, face,
                    ColorUtil.withAlpha(0x262B36, alpha255), ColorUtil.withAlpha(0x12151C, alpha255)));
            // The 3D head is drawn only once the card is more than 60% visible.
            if (vis > 0.6f) EntityPortrait.head(g, target, fx, fy, face, tickDelta);
        }

        float tx = fx + face + 7;
        float right = W - 7;

        // ---- name + win/lose chip ----
        String name = target.getName().getString();
        String chip = null;
        int chipColor = 0;
        if (winLose.on() && mc.player != null && target != mc.player) {
            // health + absorption — the whole fight, not hearts — same scale for both sides
            float mine = mc.player.getHealth() + mc.player.getAbsorptionAmount();
            float theirs = hp + target.getAbsorptionAmount();
            // Ties count as a win: 20 health plus 4 absorption against 18 gives W.
            chip = mine >= theirs ? "W" : "L";
            chipColor = mine >= theirs ? 0xFF34D399 : 0xFFF87171;
        }
        // 14 px is reserved for the chip so the shortened name cannot run under it.
        float nameMax = right - tx - (chip != null ? 14 : 0);
        FontRenderer.SEMIBOLD.drawMiddle(g, FontRenderer.SEMIBOLD.ellipsize(name, 8.5f, nameMax), tx, 11, 8.5f,
                ColorUtil.withAlpha(0xF1F3F8, alpha255));
        if (chip != null) {
            Render2D.roundRect(g, right - 11, 5.5f, 11, 11, 3, ColorUtil.fade(chipColor, 0.22f * vis));
            FontRenderer.BOLD.drawCentered(g, chip, right - 5.5f, 11, 7, ColorUtil.fade(chipColor, vis));
        }

        // ---- health bar + ghost trail ----
        float barY = 19;
        float barW = right - tx;
        float barH = 5;
        Render2D.roundRect(g, tx, barY, barW, barH, barH / 2f, ColorUtil.withAlpha(0xFFFFFF, Math.round(18 * vis)));
        // The damage bar is drawn only when it is visibly longer than the fill.
        if (ghostAnim > hpAnim + 0.002f) {
            Render2D.roundRect(g, tx, barY, barW * ghostAnim, barH, barH / 2f,
                    ColorUtil.withAlpha(0xFFE7E9EE, Math.round(150 * vis)));
        }
        int c1 = healthColor(hpAnim);
        int c2 = ColorUtil.shade(c1, 0.25f);
        // The fill is at least barH wide so its rounded ends keep their shape at very low health.
        if (hpAnim > 0.001f) {
            Render2D.roundRect(g, tx, barY, Math.max(barH, barW * hpAnim), barH, barH / 2f,
                    Render2D.Paint.horizontal(tx, barW, ColorUtil.fade(c1, vis), ColorUtil.fade(c2, vis)));
        }
        float absorption = target.getAbsorptionAmount();
        if (absorption > 0) {
            // Absorption is scaled against max health and capped at the full bar width, so 10
            // absorption on 20 max health spans half the bar.
            float af = Math.min(1f, absorption / max);
            Render2D.roundRect(g, tx, barY + barH - 1.5f, barW * af, 1.5f, 0.75f, ColorUtil.fade(0xFFFBBF24, vis));
        }

        // Locale.ROOT keeps the decimal separator a dot; 18 health plus 4 absorption reads 22.0
        // HP.
        String hpText = String.format(Locale.ROOT, "%.1f", hp + absorption) + " HP";
        float rowY = 33;
        FontRenderer.MEDIUM.drawMiddle(g, hpText, tx, rowY, 7, ColorUtil.withAlpha(0xA3ABBB, alpha255));

        // ---- armour pips, right side (from the target's real worn items) ----
        if (armor.on()) {
            float ax = right;
            for (EquipmentSlot slot : ARMOR) {
                ItemStack stack = target.getItemBySlot(slot);
                if (!stack.isEmpty()) {
                    // Each worn piece steps 10 px left, so empty slots leave no gap.
                    ax -= 10;
                    g.pose().pushMatrix();
                    g.pose().translate(ax, rowY - 5);
                    // Scaling by 0.625 shrinks the 16 px item icon to 10 px, matching the step.
                    g.pose().scale(0.625f, 0.625f);
                    g.item(stack, 0, 0);
                    g.pose().popMatrix();
                }
            }
        }
    }

    /**
     * Above half, the colour blends from the middle colour toward the full-health colour by (f -
     * 0.5) * 2; below half, it blends from the low colour toward the middle colour by f * 2. Both
     * 0.75 and 0.25 give a blend weight of 0.5.
     */
    private static int healthColor(float f) {
        if (f > 0.5f) return ColorUtil.lerp(0xFFFBBF24, 0xFF34D399, (f - 0.5f) * 2f);
        return ColorUtil.lerp(0xFFF43F5E, 0xFFFBBF24, f * 2f);
    }
}
