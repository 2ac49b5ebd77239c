// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A block of text wrapped to a width, each line centred. */
public class FocusableTextWidget extends AbstractWidget {
    private final Font font;

    public FocusableTextWidget(int maxWidth, Component message, Font font) {
        super(0, 0, maxWidth, font.split(message, maxWidth).size() * font.lineHeight, message);
        this.font = font;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        height = font.split(getMessage(), width).size() * font.lineHeight;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        int y = getY();
        for (FormattedCharSequence line : font.split(getMessage(), getWidth())) {
            graphics.text(font, line, getX() + (getWidth() - font.width(line)) / 2, y, 0xFFFFFFFF, true);
            y += font.lineHeight;
        }
    }
}
