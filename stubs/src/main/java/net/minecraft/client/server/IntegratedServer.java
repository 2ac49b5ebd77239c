// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

/** The server running a singleplayer world inside the client; it can be opened to LAN. */
public class IntegratedServer {
    private final WorldData worldData;
    private int publishedPort = -1;

    public IntegratedServer(WorldData worldData) {
        this.worldData = worldData;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public boolean publishServer(int port) {
        publishedPort = port;
        return true;
    }

    public boolean isPublished() {
        return publishedPort >= 0;
    }
}
