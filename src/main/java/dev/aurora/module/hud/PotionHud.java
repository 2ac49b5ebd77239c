/*
 * Lists active effects that show an icon, longest remaining first, with a name, a countdown and an
 * optional bar. collect rebuilds the shared effects list and maxDuration map; hasContent, layout
 * and render all read them, and render reuses whatever the last layout collected. maxDuration
 * remembers the largest remaining duration seen per effect, so each bar shrinks from full. Entries
 * are dropped once the effect disappears, so a reapplied effect starts from a full bar.
 */
package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.ColorUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;

/**
 * The active-effect list: each effect's icon, a Roman-numeral name, a time-remaining countdown, and a thin
 * depleting progress bar in the effect's own colour. The {@code hide_vanilla} option reports that the stock
 * effect icons should be hidden, and nearly-expired effects blink.
 */
public final class PotionHud extends HudModule {

    /**
     * Indexed by amplifier + 1. Slots 0 and 1 are empty because level one gets no numeral; levels
     * above ten fall back to decimal digits.
     */
    private static final String[] ROMAN = {"", "", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private final BooleanSetting bars = add(new BooleanSetting("bars", true));
    private final BooleanSetting blink = add(new BooleanSetting("blink", true));
    private final BooleanSetting hideVanilla = add(new BooleanSetting("hide_vanilla", true));

    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Holder<MobEffect>, Integer> maxDuration = new HashMap<>();

    public PotionHud() { super("potions", Items.DRAGON_BREATH, true, 1, 0, -4, 4); }

    /**
     * Queried from outside this class; it only reports true while this module is enabled as well.
     */
    public boolean hidesVanillaEffects() { return isEnabled() && hideVanilla.on(); }

    private void collect(boolean editing) {
        effects.clear();
        if (mc.player != null) {
            for (MobEffectInstance e : mc.player.getActiveEffects()) {
                if (e.showIcon()) effects.add(e);
            }
        }
        // Sample effects fill the editor preview only when the player has none.
        if (effects.isEmpty() && editing) {
            effects.add(new MobEffectInstance(MobEffects.SPEED, 1900, 1));
            effects.add(new MobEffectInstance(MobEffects.STRENGTH, 140, 0));
            effects.add(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 4800, 0));
        }
        effects.sort(Comparator.comparingInt(MobEffectInstance::getDuration).reversed());
        // Keeps the largest duration per effect, so the first sighting becomes the bar's full
        // length. For example, Speed first seen at 1900 ticks stays 1900 as it counts down.
        for (MobEffectInstance e : effects) maxDuration.merge(e.getEffect(), e.getDuration(), Math::max);
        // Forgets effects that are no longer active.
        maxDuration.keySet().removeIf(h -> effects.stream().noneMatch(e -> e.getEffect().equals(h)));
    }

    /**
     * Collects without the editing samples, so an empty effect list hides the module.
     */
    @Override public boolean hasContent() { collect(false); return !effects.isEmpty(); }

    private static String name(MobEffectInstance e) {
        String name = e.getEffect().value().getDisplayName().getString();
        int amp = e.getAmplifier() + 1;
        // Amplifier 0 gives the plain name, amplifier 2 gives "III", and amplifier 12 gives "13".
        return amp < 2 ? name : name + " " + (amp < ROMAN.length ? ROMAN[amp] : Integer.toString(amp));
    }

    private static String duration(MobEffectInstance e) {
        if (e.isInfiniteDuration()) return "∞";
        // Ticks divided by 20 give seconds, truncated: 1900 ticks becomes "1:35", and 3725 seconds
        // becomes "1:02:05".
        int seconds = e.getDuration() / 20;
        return seconds >= 3600
                ? String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    private float rowHeight() { return HudDraw.minimal() ? 22 : 27; }

    @Override
    public void layout(boolean editing) {
        collect(editing);
        float textW = 0;
        for (MobEffectInstance e : effects) {
            textW = Math.max(textW, Math.max(HudDraw.width(name(e)), HudDraw.width(duration(e))));
        }
        width = 24 + textW + HudDraw.padX() * 2 + 2;
        // At least one row tall, even with no effects.
        height = Math.max(1, effects.size()) * rowHeight();
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        boolean right = anchoredRight();
        float pad = HudDraw.padX(), rh = rowHeight();
        HudDraw.box(g, 0, 0, width, height);
        float y = 0;
        for (MobEffectInstance e : effects) {
            float alpha = 1f;
            // Blink during the last ten seconds of a finite effect.
            if (blink.on() && !e.isInfiniteDuration() && e.getDuration() < 200) {
                double t = System.currentTimeMillis() / 1000.0;
                // Under 200 ticks (ten seconds), alpha swings between 0.45 and 1.0 at 1.2 cycles
                // per second, timed by the wall clock.
                alpha = 0.45f + 0.55f * (float) (0.5 + 0.5 * Math.cos(t * Math.PI * 2.4));
            }
            float iconX = right ? width - pad - 18 : pad;
            // The icon is lifted 1.5 when a bar is drawn, leaving room for the bar at the row
            // bottom.
            float iconY = y + (rh - 18) / 2 - (bars.on() && !HudDraw.minimal() ? 1.5f : 0);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, Hud.getMobEffectSprite(e.getEffect()),
                    Math.round(iconX), Math.round(iconY), 18, 18,
                    ColorUtil.withAlpha(0xFFFFFF, Math.round(255 * alpha)));

            String name = name(e), time = duration(e);
            int nameColor = ColorUtil.fade(HudDraw.textColor(), alpha);
            int timeColor = ColorUtil.fade(e.getDuration() < 200 && !e.isInfiniteDuration() ? 0xFFF87171 : 0xFFA3ABBB, alpha);
            float textX = right ? iconX - 5 : iconX + 18 + 5;
            float nameY = y + rh * 0.30f, timeY = y + rh * 0.60f;
            if (right) {
                HudDraw.text(g, name, textX - HudDraw.width(name), nameY, nameColor);
                HudDraw.text(g, time, textX - HudDraw.width(time), timeY, timeColor);
            } else {
                HudDraw.text(g, name, textX, nameY, nameColor);
                HudDraw.text(g, time, textX, timeY, timeColor);
            }
            // Depleting progress bar
            if (bars.on() && !HudDraw.minimal() && !e.isInfiniteDuration()) {
                // The floor of 1 prevents division by zero, and the clamp keeps a duration that
                // grew past the stored maximum at a full bar. For example, 950 of 1900 ticks gives
                // a half-width bar.
                int max = Math.max(1, maxDuration.getOrDefault(e.getEffect(), e.getDuration()));
                float fraction = Math.min(1f, e.getDuration() / (float) max);
                float bx = pad + 1, bw = width - pad * 2 - 2, by = y + rh - 4;
                Render2D.roundRect(g, bx, by, bw, 1.5f, 0.75f, 0x22FFFFFF);
                // The effect colour is forced fully opaque before shading.
                int effectColor = 0xFF000000 | e.getEffect().value().getColor();
                float fw = bw * fraction;
                // When anchored right, the fill shrinks toward the right edge, mirroring the icon
                // side.
                float fx = right ? (bx + bw - fw) : bx;
                Render2D.roundRect(g, fx, by, fw, 1.5f, 0.75f, ColorUtil.fade(ColorUtil.shade(effectColor, 0.25f), alpha));
            }
            y += rh;
        }
    }
}
