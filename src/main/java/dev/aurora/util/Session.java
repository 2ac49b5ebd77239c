package dev.aurora.util;

import net.minecraft.client.Minecraft;

/**
 * How long the current session has been running.
 *
 * Measured from the moment a world was joined rather than from when the
 * client started; the timer resets whenever no level is loaded.
 */
public final class Session {

    private static long joinedAt;

    private Session() {
    }

    /** Called once per tick, so the timer starts on the first tick in-level. */
    public static void tick(Minecraft mc) {
        if (mc.level == null) {
            // 0 doubles as "no session", which millis() and joinedAt() rely on.
            joinedAt = 0L;
        } else if (joinedAt == 0L) {
            // Set only once per stay in a level. Moving straight from one level to another, with
            // no tick in between that has no level, keeps the first start time.
            joinedAt = System.currentTimeMillis();
        }
    }

    /** When the session started, or {@code 0} if it has not. */
    public static long joinedAt() {
        return joinedAt;
    }

    public static long millis() {
        return joinedAt == 0L ? 0L : System.currentTimeMillis() - joinedAt;
    }

    /** {@code 4:32}, or {@code 1:02:45} once an hour has gone past. */
    public static String format(long millis) {
        long s = millis / 1000L;
        // 272,000 ms is shown as 4:32 and 3,725,000 ms as 1:02:05. Below an hour the minutes are
        // not padded.
        return s >= 3600L
            ? String.format("%d:%02d:%02d", s / 3600L, s / 60L % 60L, s % 60L)
            : String.format("%d:%02d", s / 60L, s % 60L);
    }
}
