// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer.chat.report;

import org.jspecify.annotations.Nullable;

/** Where a report would be made from: a server address, or none for a local world. */
public record ReportEnvironment(@Nullable String server) {
    public static ReportEnvironment local() {
        return new ReportEnvironment(null);
    }
}
