// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component getShortDisplayName() {
        return Component.translatable("gameMode." + getName());
    }
}
