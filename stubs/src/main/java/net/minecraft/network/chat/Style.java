// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.objects.PlayerSprite;

import org.jspecify.annotations.Nullable;

/**
 * How text looks and acts: colour, underline, click action, and the inline object (a player's face) a character
 * stands for. Unset fields take the parent's.
 */
public record Style(@Nullable TextColor color, @Nullable Boolean underlined, @Nullable ClickEvent clickEvent,
                    @Nullable PlayerSprite object) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public @Nullable ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style withColor(int rgb) {
        return withColor(new TextColor(rgb & 0xFFFFFF));
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color, underlined, clickEvent, object);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(color, underlined, clickEvent, object);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, underlined, clickEvent, object);
    }

    public Style withObject(@Nullable PlayerSprite object) {
        return new Style(color, underlined, clickEvent, object);
    }

    /** This style with the parent's values where this one has none. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color,
                underlined != null ? underlined : parent.underlined,
                clickEvent != null ? clickEvent : parent.clickEvent, object != null ? object : parent.object);
    }
}
