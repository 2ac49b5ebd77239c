// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDUtil {
    /** The UUID an offline-mode server gives a name: name-based (version 3) from {@code "OfflinePlayer:" + name}. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
