package dev.aurora.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

    static final class Sample extends Module {
        final NumberSetting size = add(new NumberSetting("size", 1, 0, 4, 0.5));
        final ModeSetting mode = add(new ModeSetting("mode", "a", "a", "b"));
        final BooleanSetting flag = add(new BooleanSetting("flag", true));

        Sample() {
            super("sample", Category.HUD, Items.CLOCK, false);
        }
    }

    @Test
    void setSanitisesStoresThenNotifiesOnRealChangeOnly() {
        NumberSetting n = new NumberSetting("n", 1, 0, 10, 0.5);
        List<Double> seen = new ArrayList<>();
        n.onChange(v -> seen.add(n.get()));
        n.set(3.3);
        n.set(99d);
        n.set(10d);
        assertEquals(List.of(3.5, 10d), seen);
        ModeSetting m = new ModeSetting("m", "a", "a", "b");
        m.set("zzz");
        assertEquals("a", m.get());
        ColorSetting c = new ColorSetting("c", 0xFF112233, false);
        c.set(0x00445566);
        assertEquals(0xFF445566, c.get());
        m.bindTranslationPrefix("aurora.setting.x");
        assertEquals("aurora.setting.x.m.b", m.optionKey("b"));
    }

    @Test
    void jsonRoundTripAndReset() {
        ColorSetting c = new ColorSetting("c", 0xFF000000);
        c.set(0x80ABCDEF);
        c.setChroma(true);
        ColorSetting back = new ColorSetting("c", 0xFF000000);
        back.fromJson(c.toJson());
        assertEquals(0x80ABCDEF, back.get());
        assertTrue(back.chroma());
        back.reset();
        assertEquals(0xFF000000, back.get());
        assertFalse(back.chroma());
    }

    @Test
    void moduleLoadSkipsABadValueAndKeepsTheRest() {
        Sample saved = new Sample();
        saved.size.set(3d);
        saved.mode.set("b");
        saved.setEnabled(true);
        JsonObject o = saved.save();
        o.getAsJsonObject("settings").add("flag", JsonParser.parseString("[1]"));
        Sample loaded = new Sample();
        loaded.load(o);
        assertEquals(3d, loaded.size.get());
        assertEquals("b", loaded.mode.get());
        assertTrue(loaded.flag.on());
        assertTrue(loaded.isEnabled());
        loaded.resetToDefaults();
        assertEquals(1d, loaded.size.get());
        assertFalse(loaded.isEnabled());
    }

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
        loaded.ensurePlaced(400, 300);
        assertEquals(4f, loaded.x(400), 1e-4); // still at its default spot
    }
}
