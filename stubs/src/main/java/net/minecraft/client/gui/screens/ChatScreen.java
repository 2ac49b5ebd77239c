// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/**
 * The chat input: a bar along the bottom with the text being typed. Enter sends it (a leading
 * {@code /} makes it a command) and closes the screen; the wheel scrolls the chat.
 */
public class ChatScreen extends Screen {
    /**
     * Text is only added and erased at the end, with no cursor, selection or sent-message history
     * as in the game.
     */
    private final StringBuilder input;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.input = new StringBuilder(initial);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        graphics.text(font, input + "_", 4, height - 12, 0xFFE0E0E0, true);
        super.extractRenderState(graphics, mouseX, mouseY, a);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    }

    /** Clicks on the screen's own widgets; the chat lines themselves take none here. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        minecraft.gui.hud.getChat().scrollChat((int) Math.signum(scrollY));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 40 || event.key() == 88) {
            String text = input.toString().trim();
            ClientPacketListener connection = minecraft.getConnection();
            if (!text.isEmpty() && connection != null) {
                if (text.startsWith("/")) {
                    connection.sendCommand(text.substring(1));
                } else {
                    connection.sendChat(text);
                }
            }
            minecraft.gui.setScreen(null);
            return true;
        }
        if (event.key() == 42 && !input.isEmpty()) {
            input.setLength(input.offsetByCodePoints(input.length(), -1));
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!event.isAllowedChatCharacter() || input.length() >= 256) {
            return false;
        }
        input.appendCodePoint(event.codepoint());
        return true;
    }
}
