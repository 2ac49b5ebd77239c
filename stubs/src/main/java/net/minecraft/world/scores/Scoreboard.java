// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jspecify.annotations.Nullable;

/** Objectives with each holder's score and the objective shown in each display slot. */
public class Scoreboard {
    private final Map<Objective, Map<String, PlayerScoreEntry>> scores = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    public Objective addObjective(String name, Component displayName, ObjectiveCriteria.RenderType renderType,
                                  @Nullable NumberFormat numberFormat) {
        // The name argument is ignored and nothing is recorded by name, so reusing a name gives a
        // new, separate objective, whereas Minecraft's Scoreboard keeps each objective under its
        // name and throws an IllegalArgumentException for a name already in use.
        Objective objective = new Objective(this, displayName, renderType, numberFormat);
        return objective;
    }

    public void setDisplayObjective(DisplaySlot slot, @Nullable Objective objective) {
        if (objective == null) {
            displayed.remove(slot);
        } else {
            displayed.put(slot, objective);
        }
    }

    public @Nullable Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    /** Sets a holder's score, optionally with its own shown name and number format. */
    public void setScore(String owner, Objective objective, int value, @Nullable Component display,
                         @Nullable NumberFormat numberFormat) {
        scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
                .put(owner, new PlayerScoreEntry(owner, value, display, numberFormat));
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return List.copyOf(scores.getOrDefault(objective, Map.of()).values());
    }

    public @Nullable ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        return scores.getOrDefault(objective, Map.of()).get(holder.getScoreboardName());
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        // Always null in this stub, because it keeps no teams; Minecraft's Scoreboard looks the
        // player up among its teams.
        return null;
    }
}
