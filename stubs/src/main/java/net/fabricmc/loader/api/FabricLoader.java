// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The loader's view of the game: its directories, from the system property the host sets. */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
