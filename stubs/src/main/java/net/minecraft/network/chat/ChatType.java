// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

/** How a chat message is framed: a translation key taking the sender's name and the content. */
public record ChatType(String translationKey) {
    public static final ChatType CHAT = new ChatType("chat.type.text");

    public static Bound bind(ChatType type, Component name) {
        return new Bound(type, name);
    }

    /** A chat type with the sender's name filled in. */
    public record Bound(ChatType chatType, Component name) {
        public Component decorate(Component content) {
            return Component.translatable(chatType.translationKey(), name, content);
        }
    }
}
