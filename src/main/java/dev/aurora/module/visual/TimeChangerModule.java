/*
 * Supplies a replacement world clock, either a fixed hour of day or a loop through a full day
 * every two minutes, expressed in day ticks.
 */
package dev.aurora.module.visual;

import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;

import java.util.Locale;

import net.minecraft.world.item.Items;

public final class TimeChangerModule extends dev.aurora.module.Module {

    /**
     * Shown as hours and minutes, e.g. 12.25 displays as 12:15.
     */
    private final NumberSetting time = add(new NumberSetting("time", 12.0, 0.0, 23.75, 0.25)
            .format(h -> String.format(Locale.ROOT, "%02d:%02d", (int) Math.floor(h),
                    (int) Math.round((h - Math.floor(h)) * 60))));
    private final BooleanSetting cycle = add(new BooleanSetting("cycle", false));

    public TimeChangerModule() {
        super("time_changer", Category.VISUAL, Items.SUNFLOWER, false);
    }

    /** Day ticks of the configured clock (noon is 6000, midnight 18000). */
    public double dayTicks() {
        if (cycle.on()) {
            // Maps real time onto a 120-second day; 60 s into the loop gives 12000.
            return System.currentTimeMillis() % 120000L / 120000.0 * 24000.0;
        }
        double hours = time.get().doubleValue();
        // Shifts hours so 6:00 is tick 0; e.g. 12 gives 6000 and 3 gives 21000.
        return ((hours - 6.0 + 24.0) % 24.0) * 1000.0;
    }

    public long totalTicks(long real) {
        // Keeps the real day count and replaces only the time within the day; floorDiv keeps
        // negative totals in the correct day.
        long day = Math.floorDiv(real, 24000L);
        return day * 24000L + (long) dayTicks();
    }

    public float partialTick() {
        double t = dayTicks();
        return (float) (t - Math.floor(t));
    }
}
