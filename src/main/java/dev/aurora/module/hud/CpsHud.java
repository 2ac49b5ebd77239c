package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.CpsTracker;

import net.minecraft.world.item.Items;

/** Left / right clicks per second. Counting lives in {@link CpsTracker};
 *  this is only a readout. */
public final class CpsHud extends TextHudModule {
    private final BooleanSetting showRight = add(new BooleanSetting("show_right", true));

    public CpsHud() {
        super("cps", Items.FLINT_AND_STEEL, true, 0f, 0f, 4f, 22f);
    }

    @Override
    protected String label() {
        return "CPS";
    }

    @Override
    protected String value(boolean editing) {
        // With right clicks shown this reads like "7 | 3" (left first). Otherwise only the left
        // count is shown.
        return showRight.on()
                ? CpsTracker.left() + " | " + CpsTracker.right()
                : Integer.toString(CpsTracker.left());
    }
}
