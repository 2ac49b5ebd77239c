// Stand-in for Fabric Loader: not served by any registry these machines reach (see README).
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The loader's view of the game: its directories, from the system property the host sets, and the mods, one
 * per {@code fabric.mod.json} on the class path.
 */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Map<String, ModContainer> mods;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    /**
     * Only ids found in a fabric.mod.json on the class path are known here, so built-in mods such
     * as minecraft and java give an empty result, unlike Fabric Loader, which lists them too.
     */
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    private synchronized Map<String, ModContainer> mods() {
        if (mods == null) {
            mods = new LinkedHashMap<>();
            try {
                for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (InputStream in = url.openStream()) {
                        JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                                .getAsJsonObject();
                        String id = json.get("id").getAsString();
                        String name = json.has("name") ? json.get("name").getAsString() : id;
                        mods.put(id, new ModContainer(new ModMetadata(id, name, new Version(json.get("version").getAsString()))));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mods;
    }
}
