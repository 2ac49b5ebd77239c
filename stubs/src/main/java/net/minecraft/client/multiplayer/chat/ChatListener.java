// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer.chat;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

/** Takes chat arriving from the server and puts it in the chat. */
public class ChatListener {
    private final Minecraft minecraft;

    public ChatListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A player's message: framed by its chat type with the sender's name, then shown. */
    public void handlePlayerChatMessage(PlayerChatMessage message, GameProfile sender, ChatType.Bound boundChatType) {
        Component decorated = boundChatType.decorate(message.decoratedContent());
        // Always shown at once, without the secure-chat option; Minecraft can delay or hide it.
        showMessageToPlayer(boundChatType, message, decorated, sender, false, Instant.now());
    }

    public void handleSystemMessage(Component message) {
        minecraft.gui.hud.getChat().addMessage(message);
    }

    /** Shows the message unless only signed chat is wanted and the server replaced this one's content. */
    private boolean showMessageToPlayer(ChatType.Bound boundChatType, PlayerChatMessage message, Component decoratedMessage,
                                        GameProfile sender, boolean onlyShowSecure, Instant received) {
        if (onlyShowSecure && message.unsignedContent() != null) {
            return false;
        }
        minecraft.gui.hud.getChat().addMessage(decoratedMessage);
        return true;
    }
}
