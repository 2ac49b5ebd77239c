// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/** A team: its colour (which also picks a team sidebar slot); teams here have none. */
public class PlayerTeam {
    public Optional<TeamColor> getColor() {
        return Optional.empty();
    }

    /** The name in the team's colour: here as it is. */
    public static MutableComponent formatNameForTeam(@Nullable PlayerTeam team, Component name) {
        // Copies the name unchanged; Minecraft's adds the team's prefix, suffix and colour when a
        // team is given.
        return name.copy();
    }
}
