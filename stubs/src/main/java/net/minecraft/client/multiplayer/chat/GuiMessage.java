// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer.chat;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** One message in the chat: when it was added (GUI tick) and what it says. Compared by identity. */
public final class GuiMessage {
    /** One wrapped line of a message as the chat lays it out. */
    public record Line(GuiMessage parent, FormattedCharSequence content, boolean endOfEntry) {
    }

    private final int addedTime;
    private final Component content;

    public GuiMessage(int addedTime, Component content) {
        this.addedTime = addedTime;
        this.content = content;
    }

    public int addedTime() {
        return addedTime;
    }

    public Component content() {
        return content;
    }

    public List<FormattedCharSequence> splitLines(Font font, int width) {
        return font.split(content, width);
    }
}
