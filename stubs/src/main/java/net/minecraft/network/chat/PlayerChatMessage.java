// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

/** A message a player sent: who sent it, the text they signed, and any replacement content the server put in. */
public record PlayerChatMessage(UUID sender, String signedContent, @Nullable Component unsignedContent) {
    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content, null);
    }

    public Component decoratedContent() {
        return unsignedContent != null ? unsignedContent : Component.literal(signedContent);
    }
}
