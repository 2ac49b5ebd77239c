// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * The chat: every message (newest first) and the lines they wrap into, drawn above the hotbar.
 * Lines fade 10 s after their message arrived unless the chat screen is open.
 */
public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    private static final int VISIBLE_TICKS = 200;

    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public void addMessage(Component message) {
        GuiMessage entry = new GuiMessage(Minecraft.getInstance().gui.getGuiTicks(), message);
        addMessageToDisplayQueue(entry);
        addMessageToQueue(entry);
    }

    private void addMessageToDisplayQueue(GuiMessage message) {
        List<FormattedCharSequence> lines = message.splitLines(Minecraft.getInstance().font, Mth.floor(getWidth() / getScale()));
        for (int i = 0; i < lines.size(); i++) {
            trimmedMessages.add(0, new GuiMessage.Line(message, lines.get(i), i == lines.size() - 1));
            if (chatScrollbarPos > 0) {
                chatScrollbarPos++;
            }
        }
        while (trimmedMessages.size() > MAX_MESSAGES) {
            trimmedMessages.removeLast();
        }
    }

    private void addMessageToQueue(GuiMessage message) {
        allMessages.addFirst(message);
        while (allMessages.size() > MAX_MESSAGES) {
            allMessages.removeLast();
        }
    }

    public void scrollChat(int lines) {
        chatScrollbarPos = Math.max(0, Math.min(chatScrollbarPos + lines, trimmedMessages.size() - getLinesPerPage()));
    }

    public static int getWidth(double setting) {
        return Mth.floor(setting * 280.0 + 40.0);
    }

    public int getWidth() {
        return getWidth(Minecraft.getInstance().options.chatWidth().get());
    }

    public double getScale() {
        return Minecraft.getInstance().options.chatScale().get();
    }

    private int getLineHeight() {
        return (int) (9.0 * (Minecraft.getInstance().options.chatLineSpacing().get() + 1.0));
    }

    /** How many lines fit the 180 px chat height, at the chat scale. */
    public int getLinesPerPage() {
        // A fixed 180 px height whether or not the chat screen is open in this stub, unlike
        // Minecraft, which uses the focused or unfocused chat height option.
        return (int) (180 / getScale()) / getLineHeight();
    }

    /** The visible lines' backgrounds first, then their text over them. */
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int tickCount, boolean focused) {
        // This stub ignores the chat visibility and chat opacity options, unlike Minecraft, which
        // draws nothing when the chat is hidden and scales each line's alpha by the opacity.
        Options options = Minecraft.getInstance().options;
        double scale = getScale();
        int lineHeight = getLineHeight(), width = Mth.ceil(getWidth() / scale);
        int bottom = Mth.floor((graphics.guiHeight() - 40) / scale);
        int[] alpha = new int[Math.max(0, Math.min(getLinesPerPage(), trimmedMessages.size() - chatScrollbarPos))];
        for (int i = 0; i < alpha.length; i++) {
            int age = tickCount - trimmedMessages.get(i + chatScrollbarPos).parent().addedTime();
            double fade = focused ? 1.0 : Math.max(0.0, Math.min(1.0, (1.0 - age / (double) VISIBLE_TICKS) * 10.0));
            alpha[i] = (int) (255 * fade * fade);
        }
        graphics.pose().pushMatrix();
        graphics.pose().scale((float) scale, (float) scale);
        for (int i = 0; i < alpha.length; i++) {
            if (alpha[i] > 3) {
                graphics.fill(-4, bottom - (i + 1) * lineHeight, width + 8, bottom - i * lineHeight,
                        (int) (alpha[i] * options.textBackgroundOpacity().get()) << 24);
            }
        }
        for (int i = 0; i < alpha.length; i++) {
            if (alpha[i] > 3) {
                graphics.text(font, trimmedMessages.get(i + chatScrollbarPos).content(), 0,
                        bottom - (i + 1) * lineHeight + (lineHeight - 8) / 2, alpha[i] << 24 | 0xFFFFFF, true);
            }
        }
        graphics.pose().popMatrix();
    }
}
