// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

/** The server running a singleplayer world inside the client; here it is never opened to LAN. */
public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(WorldData worldData) {
        this.worldData = worldData;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public boolean isPublished() {
        return false;
    }
}
