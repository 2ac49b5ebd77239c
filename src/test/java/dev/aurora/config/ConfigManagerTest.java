/*
 * Checks that ConfigManager writes config.json only when it has been marked dirty, and that a save
 * clears the flag, so a second save does not write again.
 */
package dev.aurora.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.aurora.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    Path dir;

    private ConfigManager config(ModuleManager modules) {
        // Set before the manager is built, so its config path resolves inside the temporary
        // directory.
        System.setProperty("fabric.gameDir", dir.toString());
        return new ConfigManager(modules);
    }

    @Test
    void savesOnlyWhenDirty() throws Exception {
        ConfigManager config = config(new ModuleManager());
        Path file = dir.resolve("config/aurora/config.json");
        config.saveIfDirty();
        assertFalse(Files.exists(file));
        config.markDirty();
        config.saveIfDirty();
        assertTrue(Files.readString(file).contains("\"modules\""));
        // After the file is deleted, no new file may appear, which shows the successful save
        // cleared the dirty flag.
        Files.delete(file);
        config.saveIfDirty();
        assertFalse(Files.exists(file));
    }
}
