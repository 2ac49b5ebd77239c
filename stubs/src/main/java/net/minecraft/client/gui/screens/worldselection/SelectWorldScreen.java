// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.worldselection;

import java.io.File;
import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** The world list: one row per folder under {@code saves/} in the game directory. */
public class SelectWorldScreen extends SubScreen {
    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"), lastScreen, "gui.cancel");
    }

    @Override
    protected void init() {
        addRenderableWidget(new WorldList(width, height - 112, 48));
        super.init();
    }

    private final class WorldList extends ObjectSelectionList<WorldEntry> {
        WorldList(int width, int height, int y) {
            super(width, height, y, 36);
            File[] worlds = new File(minecraft.gameDirectory, "saves").listFiles(File::isDirectory);
            if (worlds != null) {
                // In this stub the rows are folder names in alphabetical order, with the folder
                // path under each; the game reads each world's level data and lists the most
                // recently played first.
                Arrays.stream(worlds).map(File::getName).sorted().forEach(name -> addEntry(new WorldEntry(name)));
            }
        }
    }

    private final class WorldEntry extends ObjectSelectionList.Entry<WorldEntry> {
        private final String name;

        WorldEntry(String name) {
            this.name = name;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a) {
            graphics.text(font, name, getX() + 3, getY() + 2, 0xFFFFFFFF, false);
            graphics.text(font, "saves/" + name, getX() + 3, getY() + 14, 0xFF808080, false);
        }
    }
}
