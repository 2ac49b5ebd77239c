// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jspecify.annotations.Nullable;

/** A named score list on a scoreboard, with its title, how it is shown, and its number format if it has one. */
public class Objective {
    private final Scoreboard scoreboard;
    private final Component displayName;
    private final ObjectiveCriteria.RenderType renderType;
    private final @Nullable NumberFormat numberFormat;

    /**
     * Minecraft's Objective also keeps a name and criteria; this one keeps neither.
     */
    public Objective(Scoreboard scoreboard, Component displayName, ObjectiveCriteria.RenderType renderType,
                     @Nullable NumberFormat numberFormat) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
        this.renderType = renderType;
        this.numberFormat = numberFormat;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ObjectiveCriteria.RenderType getRenderType() {
        return renderType;
    }

    public NumberFormat numberFormatOrDefault(NumberFormat fallback) {
        return Objects.requireNonNullElse(numberFormat, fallback);
    }
}
