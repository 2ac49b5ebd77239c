package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;
import dev.aurora.util.CombatTracker;

import net.minecraft.world.item.Items;

/** The PvP combo counter, read from {@link CombatTracker}; shows a sample value while editing. */
public final class ComboHud extends TextHudModule {

    public ComboHud() {
        super("combo", Items.GOLDEN_SWORD, false, 0, 0, 4, 162);
    }

    @Override protected String label() { return "COMBO"; }

    @Override protected String value(boolean editing) {
        int combo = CombatTracker.combo();
        // While editing, a zero combo shows "3" so the element has visible content. Any real
        // nonzero combo is shown as is.
        return editing && combo == 0 ? "3" : Integer.toString(combo);
    }
}
