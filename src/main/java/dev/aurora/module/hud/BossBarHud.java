/*
 * Reads the game's boss overlay events through a mixin accessor. During layout it copies each
 * event's name, progress, colour and overlay into Bar snapshots, and render draws only those
 * snapshots. layout caps the count so the stack fits in a third of the screen, and adds a sample
 * dragon bar in the editor when there are none. Each entry is a centred name with a capsule bar 10
 * units below it, coloured from a fixed palette keyed by the bar colour, with notch ticks
 * splitting notched bars evenly.
 */
package dev.aurora.module.hud;

import dev.aurora.Aurora;
import dev.aurora.gui.render.Render2D;
import dev.aurora.mixin.BossHealthOverlayAccessor;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.Items;

/**
 * Boss bars drawn as a name centred above a capsule bar filled in the bar's own colour, with an
 * optional glow behind the fill and notch marks for notched bars.
 */
public final class BossBarHud extends HudModule {
    private static final float BAR_W = 182f;
    private static final float BAR_H = 5f;
    /**
     * Vertical space per bar, covering the name line and the bar; it is also used to cap how many
     * bars fit.
     */
    private static final float ENTRY = 19f;

    private final BooleanSetting glow = add(new BooleanSetting("glow", true));

    /**
     * Snapshot taken in layout so that render draws exactly the set that was measured.
     */
    private record Bar(Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {}

    private final List<Bar> bars = new ArrayList<>();

    public BossBarHud() {
        super("boss_bar", Items.DRAGON_HEAD, true, 0.5f, 0f, 0f, 3f);
    }

    private Collection<LerpingBossEvent> events() {
        // The accessor exposes the overlay's event map, and values yields bars in that map's
        // iteration order.
        return ((BossHealthOverlayAccessor) mc.gui.hud.getBossOverlay()).aurora$events().values();
    }

    @Override
    public boolean hasContent() {
        // Reads live events, so the editor sample added in layout does not count as content.
        return !events().isEmpty();
    }

    @Override
    public void layout(boolean editing) {
        bars.clear();
        // Bars take at most a third of the scaled screen height.
        int max = Math.max(1, (int) (mc.getWindow().getGuiScaledHeight() / 3f / ENTRY));
        for (LerpingBossEvent e : events()) {
            // Example: a scaled height of 360 gives 360/3/19 = 6.3, so at most 6 bars; even a tiny
            // screen allows one.
            if (bars.size() >= max) break;
            bars.add(new Bar(e.getName(), e.getProgress(), e.getColor(), e.getOverlay()));
        }
        if (bars.isEmpty() && editing) bars.add(
                new Bar(Component.translatable("entity.minecraft.ender_dragon"), 0.62f, BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS));
        this.width = BAR_W;
        // An empty list still reserves the height of one entry.
        this.height = Math.max(ENTRY, bars.size() * ENTRY);
    }

    private static int colorOf(BossEvent.BossBarColor c) {
        return switch (c) {
            case PINK -> 0xFFF472B6;
            case BLUE -> 0xFF60A5FA;
            case RED -> 0xFFF87171;
            case GREEN -> 0xFF4ADE80;
            case YELLOW -> 0xFFFACC15;
            case PURPLE -> 0xFFC084FC;
            case WHITE -> 0xFFE5E7EB;
        };
    }

    /**
     * Other overlays, such as the plain progress style, have no notches.
     */
    private static int notches(BossEvent.BossBarOverlay o) {
        return switch (o) {
            case NOTCHED_6 -> 6;
            case NOTCHED_10 -> 10;
            case NOTCHED_12 -> 12;
            case NOTCHED_20 -> 20;
            default -> 0;
        };
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        Font font = mc.font;
        boolean shadow = Aurora.client().hudShadow.on();
        float y = 0;
        for (Bar b : bars) {
            int nameWidth = font.width(b.name());
            g.text(font, b.name(), Math.round(BAR_W / 2f - nameWidth / 2f), Math.round(y), 0xFFFFFFFF, shadow);

            float by = y + 10f;
            int color = colorOf(b.color());
            // Darker start colour for the gradient, 35% of the way toward black.
            int dark = ColorUtil.lerp(color, 0xFF000000, 0.35f);

            // Well.
            Render2D.roundRect(g, 0, by, BAR_W, BAR_H, BAR_H / 2f, 0xA60B0D12);
            Render2D.roundOutline(g, 0, by, BAR_W, BAR_H, BAR_H / 2f, 0.6f, 0x24FFFFFF);

            // Progress is clamped to 0..1 before scaling, and fills of half a unit or less are not
            // drawn.
            float fill = Math.max(0f, Math.min(1f, b.progress())) * BAR_W;
            if (fill > 0.5f) {
                if (glow.on()) {
                    Render2D.glow(g, 0, by, fill, BAR_H, BAR_H / 2f, 5f, ColorUtil.fade(color, 0.35f));
                }
                // The width is raised to at least BAR_H so a small fill still forms a full rounded
                // cap. The gradient spans the whole bar, so the colour at any point does not
                // change with progress.
                Render2D.roundRect(g, 0, by, Math.max(fill, BAR_H), BAR_H, BAR_H / 2f,
                        Render2D.Paint.horizontal(0, BAR_W, dark, color));
                // Glossy upper rim.
                Render2D.roundRect(g, 1, by + 0.8f, Math.max(fill - 2f, 1f), 1.2f, 0.6f, ColorUtil.fade(0xFFFFFFFF, 0.35f));
            }

            int n = notches(b.overlay());
            // The loop starts at 1 and stops before n, so ticks sit only between segments; 6
            // notches give 5 ticks spaced about 30.3 units apart.
            for (int i = 1; i < n; i++) {
                float nx = BAR_W * i / n;
                Render2D.rect(g, nx - 0.5f, by + 0.5f, 1f, BAR_H - 1f, 0x99000000);
            }

            y += ENTRY;
        }
        // The placeholder is drawn only when layout left no bars, which outside the editor means
        // no active boss events.
        if (bars.isEmpty()) {
            // Placeholder line when there are no bars.
            Render2D.rect(g, 0, 0, BAR_W, 1, 0x16FFFFFF);
        }
    }
}
