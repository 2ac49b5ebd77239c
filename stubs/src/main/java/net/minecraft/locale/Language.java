// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.locale;

import net.minecraft.client.resources.language.I18n;

/** The language in use: which translation keys it has a text for. */
public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() {
        return INSTANCE;
    }

    public boolean has(String key) {
        return I18n.exists(key);
    }
}
