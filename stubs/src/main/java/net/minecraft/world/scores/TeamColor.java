// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

/** The sixteen team colours, each with its own sidebar display slot. */
public enum TeamColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA,
    DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA,
    RED, LIGHT_PURPLE, YELLOW, WHITE;

    public DisplaySlot displaySlot() {
        return DisplaySlot.valueOf("TEAM_" + name());
    }
}
