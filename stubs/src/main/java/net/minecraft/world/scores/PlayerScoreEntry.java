// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jspecify.annotations.Nullable;

/** One holder's score in an objective. Holders named with a leading {@code #} are not listed. */
public record PlayerScoreEntry(String owner, int value, @Nullable Component display, @Nullable NumberFormat numberFormat)
        implements ReadOnlyScoreInfo {
    public boolean isHidden() {
        return owner.startsWith("#");
    }

    public Component ownerName() {
        return display != null ? display : Component.literal(owner);
    }
}
