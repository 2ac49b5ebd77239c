/*
 * Produces the text for a clock readout: label() reports the mode, and value() either formats the
 * current local time with one of four preset patterns or, in session mode, shows the whole seconds
 * elapsed since this object was constructed.
 */
package dev.aurora.module.hud;

import dev.aurora.module.TextHudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ModeSetting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.world.item.Items;

/**
 * The system clock in 24h or 12h format, or in session mode the time elapsed since this HUD
 * was created.
 */
public final class ClockHud extends TextHudModule {

    private static final DateTimeFormatter H24 = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter H24_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter H12 = DateTimeFormatter.ofPattern("h:mm a");
    private static final DateTimeFormatter H12_SECONDS = DateTimeFormatter.ofPattern("h:mm:ss a");

    private final ModeSetting format = add(new ModeSetting("format", "24h", "24h", "12h"));
    private final BooleanSetting seconds = add(new BooleanSetting("seconds", false));

    /** The counter epoch — session mode measures wall time since this HUD was created. */
    private final long started = System.currentTimeMillis();
    private final BooleanSetting session = add(new BooleanSetting("session", false));

    public ClockHud() {
        super("clock", Items.CLOCK, false, 0, 0, 4, 180);
    }

    @Override
    protected String label() {
        return session.on() ? "SESSION" : "TIME";
    }

    @Override
    protected String value(boolean editing) {
        // Session mode ignores the format and seconds settings entirely.
        if (session.on()) {
            // Truncated to whole seconds; below one hour it renders m:ss, otherwise h:mm:ss, e.g.
            // 125 s gives 2:05 and 3725 s gives 1:02:05.
            long s = (System.currentTimeMillis() - started) / 1000L;
            return s >= 3600
                    ? String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60)
                    : String.format("%d:%02d", s / 60, s % 60);
        }
        boolean h12 = format.is("12h");
        // Any format value other than "12h" falls back to the 24h patterns; the seconds toggle
        // then picks the variant with or without seconds.
        DateTimeFormatter f = h12 ? (seconds.on() ? H12_SECONDS : H12) : (seconds.on() ? H24_SECONDS : H24);
        return LocalTime.now().format(f);
    }
}
