/*
 * Checks how settings clean and store values and when they notify listeners, how a module's load
 * keeps good values around a bad one, and that a HUD element keeps a saved scale while it has no
 * placement.
 */
package dev.aurora.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.aurora.module.Category;
import dev.aurora.module.HudModule;
import dev.aurora.module.Module;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SettingTest {

    /**
     * Settings registered through add are the ones that save and load cover.
     */
    static final class Sample extends Module {
        final ColorSetting color = add(new ColorSetting("color", 0xFF000000));
        final NumberSetting size = add(new NumberSetting("size", 1, 0, 4, 0.5));

        Sample() {
            super("sample", Category.HUD, Items.CLOCK, false);
        }
    }

    @Test
    void setSanitisesStoresThenNotifiesOnRealChangeOnly() {
        NumberSetting n = new NumberSetting("n", 1, 0, 10, 0.5);
        List<Double> seen = new ArrayList<>();
        // The listener reads n.get(), so each recorded value proves the store happened before the
        // notify.
        n.onChange(v -> seen.add(n.get()));
        // With step 0.5, 3.3 rounds to 3.5; 99 clamps to 10; setting 10 again changes nothing, so
        // it leaves no third entry.
        n.set(3.3);
        n.set(99d);
        n.set(10d);
        assertEquals(List.of(3.5, 10d), seen);
        ModeSetting m = new ModeSetting("m", "a", "a", "b");
        // An unknown mode is ignored and "a" stays.
        m.set("zzz");
        assertEquals("a", m.get());
        ColorSetting c = new ColorSetting("c", 0xFF112233, false);
        // With false as the third argument, alpha 00 comes back as FF.
        c.set(0x00445566);
        assertEquals(0xFF445566, c.get());
    }

    @Test
    void moduleLoadSkipsABadValueAndKeepsTheRest() {
        Sample saved = new Sample();
        saved.size.set(3d);
        saved.setEnabled(true);
        JsonObject o = saved.save();
        // A speed that is not a number throws inside ColorSetting.fromJson, before size is read.
        o.getAsJsonObject("settings").add("color", JsonParser.parseString("{\"chromaSpeed\": \"fast\"}"));
        Sample loaded = new Sample();
        loaded.load(o);
        // Size and enabled both survive the failure in color.
        assertEquals(3d, loaded.size.get());
        assertTrue(loaded.isEnabled());
    }

    /**
     * Has empty layout and render, so only the base class's save, load and placement are tested.
     */
    static final class Element extends HudModule {
        Element() {
            super("element", Items.CLOCK, false, 0, 0, 4, 4);
        }

        @Override
        public void layout(boolean editing) {
        }

        @Override
        public void render(GuiGraphicsExtractor graphics, float partialTick, boolean editing) {
        }
    }

    @Test
    void hudScaleIsKeptForAnElementNeverPlaced() {
        Element scaled = new Element();
        scaled.setScale(1.5f);
        Element loaded = new Element();
        loaded.load(scaled.save());
        assertEquals(1.5f, loaded.scale());
        // Placement on a 400x300 screen must leave the element where it was.
        loaded.ensurePlaced(400, 300);
        assertEquals(4f, loaded.x(400), 1e-4); // still at its default spot
    }
}
