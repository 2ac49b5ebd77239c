// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The warning before online play: proceed to the server list, or go back. */
public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    @Override
    protected void init() {
        FocusableTextWidget message = addRenderableWidget(
                new FocusableTextWidget(width - 100, Component.translatable("multiplayerWarning.message"), font));
        message.setPosition(50, 40);
        addRenderableWidget(Button.builder(Component.translatable("gui.proceed"),
                b -> minecraft.gui.setScreen(new JoinMultiplayerScreen(previous))).bounds(width / 2 - 155, height - 40, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 + 5, height - 40, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(previous);
    }
}
