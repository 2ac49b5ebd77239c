package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;

import net.minecraft.world.item.Items;

/** The Java heap in use out of the most it may grow to, as the debug screen counts it. */
public final class MemoryHud extends TextHudModule {

    public MemoryHud() {
        super("memory", Items.COMPARATOR, false, 0, 0, 4, 198);
    }

    @Override protected String label() { return "MEM"; }

    @Override
    protected String value(boolean editing) {
        Runtime rt = Runtime.getRuntime();
        // Shifting by 20 turns bytes into MiB. For example, 536870912 bytes becomes 512.
        long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
        long max = rt.maxMemory() >> 20;
        // Whole-number percentage, rounded down. For example, used 512 and max 2048 gives "25%
        // 512/2048 MB".
        return (used * 100 / max) + "% " + used + "/" + max + " MB";
    }
}
