package dev.aurora.module;

import java.util.Locale;

/** The menu's module groups. {@link #CLIENT} holds the hidden client-wide settings. */
public enum Category {
    /**
     * Declaration order is the menu's order of groups.
     */
    HUD, VISUAL, UTILITY, PERFORMANCE, CLIENT;

    public String id() {
        // Root locale keeps ids the same in every language; a Turkish locale, for example, would
        // otherwise change the letter I.
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        // For example, {@code HUD} gives "aurora.category.hud".
        return "aurora.category." + id();
    }
}
