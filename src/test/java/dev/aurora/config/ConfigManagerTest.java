package dev.aurora.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.aurora.module.Category;
import dev.aurora.module.Module;
import dev.aurora.module.ModuleManager;
import dev.aurora.setting.NumberSetting;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    static final class Sample extends Module {
        final NumberSetting size = add(new NumberSetting("size", 1, 0, 4, 1));

        Sample() {
            super("sample", Category.HUD, Items.CLOCK, true);
        }
    }

    @TempDir
    Path dir;

    private ConfigManager config(ModuleManager modules) {
        System.setProperty("fabric.gameDir", dir.toString());
        return new ConfigManager(modules);
    }

    @Test
    void savesOnlyWhenDirtyAndLoadsBack() throws Exception {
        ModuleManager modules = new ModuleManager();
        Sample sample = modules.register(new Sample());
        ConfigManager config = config(modules);
        Path file = dir.resolve("config/aurora/config.json");
        config.saveIfDirty();
        assertFalse(Files.exists(file));
        sample.size.set(3d);
        sample.setEnabled(false);
        config.markDirty();
        config.saveIfDirty();
        assertTrue(Files.readString(file).contains("\"modules\""));
        Files.delete(file);
        config.saveIfDirty();
        assertFalse(Files.exists(file));

        config.save();
        ModuleManager fresh = new ModuleManager();
        Sample loaded = fresh.register(new Sample());
        config(fresh).load();
        assertEquals(3d, loaded.size.get());
        assertFalse(loaded.isEnabled());
    }

    @Test
    void brokenFileLeavesDefaults() throws Exception {
        ModuleManager modules = new ModuleManager();
        Sample sample = modules.register(new Sample());
        ConfigManager config = config(modules);
        Path file = dir.resolve("config/aurora/config.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"modules\": {\"sample\": ");
        config.load();
        assertEquals(1d, sample.size.get());
        assertTrue(sample.isEnabled());
    }
}
