// Part of the host example's stand-in for Minecraft 26.x (not served by any registry here): the vanilla
// screens Aurora only opens share this body.
package standin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen that shows its title and one button; the button and Esc go back to the screen that opened it. */
public class SubScreen extends Screen {
    private final Screen lastScreen;
    private final String button;

    protected SubScreen(Component title, Screen lastScreen, String button) {
        super(title);
        this.lastScreen = lastScreen;
        this.button = button;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable(button), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
