// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("options.difficulty." + getKey());
    }
}
