/*
 * Zooms the view while the zoom key is held with no screen open, dividing the field of view by a
 * level that scrolling can scale. tick() tracks the key and, in cinematic mode, saves and later
 * restores the smooth camera option. fovDivisor() advances or snaps the shared factor animation,
 * and mouseFactor() reads that same factor to lower mouse sensitivity.
 */
package dev.aurora.module.visual;

import dev.aurora.Aurora;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.Animation;

import net.minecraft.world.item.Items;

public final class ZoomModule extends dev.aurora.module.Module {

    private final NumberSetting level = add(new NumberSetting("level", 4.0, 1.5, 15.0, 0.5).suffix("x"));
    private final BooleanSetting smooth = add(new BooleanSetting("smooth", true));
    private final BooleanSetting scroll = add(new BooleanSetting("scroll", true));
    private final BooleanSetting cinematic = add(new BooleanSetting("cinematic", false));
    private final BooleanSetting sensitivity = add(new BooleanSetting("sensitivity", true));

    private final Animation factor = new Animation(1f, 13f);
    private float scrollMultiplier = 1f;
    private boolean zooming;
    /**
     * Holds the user's smooth camera option so it can be put back on release or disable.
     */
    private boolean savedSmoothCamera;

    public ZoomModule() {
        super("zoom", Category.VISUAL, Items.SPYGLASS, true);
    }

    public boolean zooming() {
        return isEnabled() && zooming;
    }

    @Override
    public void tick() {
        // Zoom is wanted only while the key is down and no screen is open.
        boolean want = Aurora.zoomKey.isDown() && mc.gui.screen() == null;
        if (want && !zooming) {
            zooming = true;
            // Each new zoom starts from the base level, discarding earlier scrolling.
            scrollMultiplier = 1f;
            if (cinematic.on()) {
                savedSmoothCamera = mc.options.smoothCamera;
                mc.options.smoothCamera = true;
            }
        } else if (!want && zooming) {
            zooming = false;
            // The restore uses the same cinematic check as the save.
            if (cinematic.on()) {
                mc.options.smoothCamera = savedSmoothCamera;
            }
        }
    }

    @Override
    protected void onDisable() {
        if (zooming && cinematic.on()) {
            mc.options.smoothCamera = savedSmoothCamera;
        }
        zooming = false;
        // Snapping back to 1 makes a later re-enable start unzoomed.
        factor.snap(1f);
    }

    private float target() {
        return zooming() ? (float) (level.get().doubleValue() * scrollMultiplier) : 1f;
    }

    /** Divisor applied to the field of view. */
    public float fovDivisor() {
        if (!isEnabled()) {
            return 1f;
        }
        float t = target();
        if (!smooth.on()) {
            factor.snap(t); // mouseFactor() reads it
        }
        // The animated value is clamped to at least 1, so the field of view is never widened.
        return smooth.on() ? Math.max(1f, factor.target(t).get()) : t;
    }

    /** @return true if the scroll event was consumed. */
    public boolean onScroll(double amount) {
        if (!zooming() || !scroll.on() || amount == 0) {
            return false;
        }
        // Each scroll step multiplies or divides the multiplier by 1.18.
        float multiplier = scrollMultiplier * (amount > 0 ? 1.18f : 1 / 1.18f);
        float total = (float) (level.get().doubleValue() * multiplier);
        // The effective zoom must stay within 1.1 to 60; with level 4, a step that would reach
        // 0.95 is rejected but still consumed.
        if (total >= 1.1f && total <= 60f) {
            scrollMultiplier = multiplier;
        }
        return true;
    }

    public double mouseFactor() {
        if (zooming() && sensitivity.on()) {
            // Sensitivity scales inversely with the current zoom; a factor of 4 gives 0.25.
            return 1.0 / Math.max(1f, factor.peek());
        }
        return 1.0;
    }
}
