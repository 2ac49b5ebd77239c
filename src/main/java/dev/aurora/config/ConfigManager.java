package dev.aurora.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.aurora.module.Module;
import dev.aurora.module.ModuleManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * The client's state on disk: {@code config/aurora/config.json}, shaped like a
 * profile ({@code {"modules": {id: Module.save()}}}). Changes mark it dirty and
 * the tick loop writes it when nothing is open.
 */
public final class ConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final ModuleManager modules;
    private final Path file;
    private boolean dirty;

    public ConfigManager(ModuleManager modules) {
        this.modules = modules;
        this.file = FabricLoader.getInstance().getConfigDir().resolve("aurora").resolve("config.json");
    }

    /** Applies the saved state over the defaults; a missing or broken file leaves them. */
    public void load() {
        // No file keeps the defaults and leaves dirty as it was.
        if (!Files.isRegularFile(file)) {
            return;
        }
        JsonObject saved;
        try {
            JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            // A root that is not an object throws and is caught below; a missing "modules" gives
            // null and applies nothing.
            saved = root.getAsJsonObject().getAsJsonObject("modules");
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Aurora: could not read {}: {}", file, e.toString());
            return;
        }
        if (saved != null) {
            for (Module module : modules.all()) {
                JsonElement o = saved.get(module.id());
                // Modules absent from the file, or saved as non-objects, keep their current
                // values.
                if (o != null && o.isJsonObject()) {
                    module.load(o.getAsJsonObject());
                }
            }
        }
        // Cleared after applying, so the state just read counts as saved.
        dirty = false;
    }

    /** Writes every module now, atomically as the profiles are written. */
    public void save() {
        JsonObject all = new JsonObject();
        for (Module module : modules.all()) {
            // Every module is written, so modules missing from the old file gain an entry.
            all.add(module.id(), module.save());
        }
        JsonObject root = new JsonObject();
        root.add("modules", all);
        Profiles.writeJson(file, root);
        dirty = false;
    }

    public void markDirty() {
        dirty = true;
    }

    public void saveIfDirty() {
        if (dirty) {
            save();
        }
    }
}
