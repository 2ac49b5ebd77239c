/*
 * Turns the game's own sprint toggle option on while the module is enabled, and the crouch toggle
 * option too when the sneak setting is on. The prior option values are kept in savedSprint and
 * savedCrouch and written back on disable. savedSprint also acts as an "already applied" flag:
 * onEnable clears it, so the next tick runs apply, which captures the originals before overriding
 * them. The HUD element's text comes from status, which layout recomputes and render draws inside
 * a panel.
 */
package dev.aurora.module.utility;

import dev.aurora.gui.HudDraw;
import dev.aurora.module.Category;
import dev.aurora.module.HudModule;
import dev.aurora.setting.BooleanSetting;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.Items;

/**
 * Makes sprint (and optionally sneak) a toggle instead of a hold by switching the
 * vanilla toggle options, restoring the previous values when disabled. The HUD
 * element shows the current sprint/sneak state.
 */
public final class ToggleSprintModule extends HudModule {
    /**
     * Flipping sneak re-runs apply at once, so crouch is overridden or restored without
     * re-enabling; apply does nothing while the module is off.
     */
    private final BooleanSetting sneak = (BooleanSetting) add(new BooleanSetting("sneak", false)).onChange(value -> apply());
    private final BooleanSetting hud = add(new BooleanSetting("hud", true));

    /**
     * Null means the original sprint option has not been captured yet, and tick reads that as
     * "apply still has to run".
     */
    private Boolean savedSprint;
    private Boolean savedCrouch;
    private String text = "";

    public ToggleSprintModule() {
        super("toggle_sprint", Category.UTILITY, Items.FEATHER, false, 0, 0, 4, 234);
    }

    @Override
    protected void onEnable() {
        // Clearing this makes the next tick call apply; savedCrouch is left alone because it is
        // only cleared once its value has been restored.
        savedSprint = null;
    }

    @Override
    protected void onDisable() {
        // Only values that were actually captured are written back, so disabling before the first
        // tick leaves both options untouched.
        if (savedSprint != null) {
            mc.options.toggleSprint().set(savedSprint);
            savedSprint = null;
        }
        if (savedCrouch != null) {
            mc.options.toggleCrouch().set(savedCrouch);
            savedCrouch = null;
        }
    }

    private void apply() {
        if (!isEnabled()) {
            return;
        }
        // Capture only once; a second apply (from a sneak change) would otherwise save the
        // overridden true as the original.
        if (savedSprint == null) {
            savedSprint = mc.options.toggleSprint().get();
        }
        mc.options.toggleSprint().set(true);

        if (sneak.on()) {
            if (savedCrouch == null) {
                savedCrouch = mc.options.toggleCrouch().get();
            }
            mc.options.toggleCrouch().set(true);
        } else if (savedCrouch != null) {
            mc.options.toggleCrouch().set(savedCrouch);
            savedCrouch = null;
        }
    }

    @Override
    public void tick() {
        // Applies the toggles on the first tick after enabling.
        if (savedSprint == null) {
            apply();
        }
    }

    /**
     * Checks in order: sneaking, sprint key held, vanilla sprinting. Outside edit mode a player
     * doing none of these gets an empty string; in edit mode, or with no player, a placeholder is
     * returned so the element has text to size.
     */
    private String status(boolean editing) {
        if (mc.player == null) {
            return editing ? I18n.get("aurora.hud.sprint.toggled") : "";
        }
        // Sneaking takes precedence over the sprint state.
        boolean sneaking = mc.player.isShiftKeyDown() || mc.options.keyShift.isDown();
        if (sneaking) {
            return I18n.get(sneak.on() ? "aurora.hud.sneak.toggled" : "aurora.hud.sneak.held");
        }
        if (mc.options.keySprint.isDown()) {
            return I18n.get("aurora.hud.sprint.toggled");
        }
        if (mc.player.isSprinting()) {
            return I18n.get("aurora.hud.sprint.vanilla");
        }
        return editing ? I18n.get("aurora.hud.sprint.toggled") : "";
    }

    @Override
    public boolean hasContent() {
        // An empty status hides the element even with the hud setting on.
        return hud.on() && !status(false).isEmpty();
    }

    @Override
    public void layout(boolean editing) {
        text = status(editing);
        // Width is the text width plus the left content inset and the horizontal padding; height
        // is one row.
        width = HudDraw.width(text) + HudDraw.contentInset() + HudDraw.padX();
        height = HudDraw.rowHeight();
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        HudDraw.panel(g, 0, 0, width, height);
        HudDraw.text(g, text, HudDraw.contentInset(), height / 2f, HudDraw.textColor());
    }
}
