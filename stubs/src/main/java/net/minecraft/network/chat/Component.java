// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

/** Chat text: a literal or a translation key with arguments, plus appended siblings. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
