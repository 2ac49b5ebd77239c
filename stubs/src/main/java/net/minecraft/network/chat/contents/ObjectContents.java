// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.objects.PlayerSprite;

/** An inline object drawn in the text; as plain text it reads as its fallback. */
public record ObjectContents(PlayerSprite sprite, Component fallback) implements ComponentContents {
    @Override
    public String text() {
        return fallback.getString();
    }
}
