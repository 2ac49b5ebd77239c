package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;
import dev.aurora.util.CombatTracker;

import java.util.Locale;

import net.minecraft.world.item.Items;

/** Your last attack reach (distance to the creature you struck), shown for a few seconds. */
public final class ReachHud extends TextHudModule {

    public ReachHud() { super("reach", Items.IRON_SWORD, false, 0, 0, 4, 144); }

    @Override protected String label() { return "REACH"; }

    @Override
    protected String value(boolean editing) {
        double reach = CombatTracker.lastReach();
        // A negative value means no hit has been recorded. A reach older than three seconds is
        // shown as a dash, or as a sample value in the editor.
        if (reach < 0 || CombatTracker.millisSinceReach() > 3000) return editing ? "2.94 m" : "-";
        // Locale.ROOT keeps a dot as the decimal separator in every language.
        return String.format(Locale.ROOT, "%.2f m", reach);
    }
}
