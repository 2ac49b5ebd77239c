// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** The level's clocks as the client sees them, by clock id ("overworld" for the day cycle). */
public class ClientClockManager {
    /** One clock: whole ticks counted so far and how far the frame is into the next (here always 0). */
    public static class ClientClockInstance {
        private long totalTicks;

        public long totalTicks() {
            return totalTicks;
        }

        public float partialTick() {
            return 0f;
        }
    }

    private final Map<String, ClientClockInstance> instances = new LinkedHashMap<>();

    public ClientClockInstance getInstance(String clock) {
        return instances.computeIfAbsent(clock, c -> new ClientClockInstance());
    }

    /** A game tick: every clock moves on by one. */
    public void tick() {
        for (ClientClockInstance instance : instances.values()) {
            instance.totalTicks++;
        }
    }
}
