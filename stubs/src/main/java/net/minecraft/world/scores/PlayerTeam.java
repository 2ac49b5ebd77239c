// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/** A team: its members and a colour (which also picks a team sidebar slot). */
public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private @Nullable TeamColor color;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public Optional<TeamColor> getColor() {
        return Optional.ofNullable(color);
    }

    public void setColor(@Nullable TeamColor color) {
        this.color = color;
    }

    /** The name in the team's colour. */
    public MutableComponent getFormattedName(Component name) {
        return color == null ? name.copy() : Component.empty().append(name).withColor(color.rgb());
    }

    public static MutableComponent formatNameForTeam(@Nullable PlayerTeam team, Component name) {
        return team == null ? name.copy() : team.getFormattedName(name);
    }
}
