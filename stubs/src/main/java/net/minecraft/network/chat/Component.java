// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.ObjectContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.chat.contents.objects.PlayerSprite;
import net.minecraft.util.FormattedCharSequence;

/** Chat text: its own contents and style, plus appended siblings. */
public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** The plain text of this component and its siblings. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        getSiblings().forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /** The text in order, each character with the style it is shown in (a sibling's style over its parent's). */
    default FormattedCharSequence getVisualOrderText() {
        // Characters stay in logical order here; Minecraft reorders right-to-left text for
        // display.
        List<FormattedCharSequence> parts = new ArrayList<>();
        collect(this, Style.EMPTY, parts);
        return FormattedCharSequence.composite(parts);
    }

    private static void collect(Component c, Style parent, List<FormattedCharSequence> parts) {
        Style style = c.getStyle().applyTo(parent);
        if (c.getContents() instanceof ObjectContents object) { // drawn as one object character
            parts.add(FormattedCharSequence.forward("\uFFFC", style.withObject(object.sprite())));
        } else {
            parts.add(FormattedCharSequence.forward(c.getContents().text(), style));
        }
        c.getSiblings().forEach(s -> collect(s, style, parts));
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** An inline object such as a player's face; its text is the fallback. */
    static MutableComponent object(PlayerSprite sprite, Component fallback) {
        return new MutableComponent(new ObjectContents(sprite, fallback));
    }
}
