// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A message alone on the screen (its title), centred, e.g. while saving or leaving a world. */
public class GenericMessageScreen extends Screen {
    private @Nullable FocusableTextWidget textWidget;

    public GenericMessageScreen(Component message) {
        super(message);
    }

    @Override
    protected void init() {
        textWidget = addRenderableWidget(new FocusableTextWidget(width - 100, title, font));
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        if (textWidget != null) {
            textWidget.setWidth(width - 100);
            textWidget.setPosition((width - textWidget.getWidth()) / 2, (height - textWidget.getHeight()) / 2);
        }
    }

    /** The menu backdrop behind the message. */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractBackground(graphics, mouseX, mouseY, a);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
