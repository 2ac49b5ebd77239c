// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

/** Where an objective is shown: the player list, the sidebar, below names, or the sidebar for one team colour. */
public enum DisplaySlot {
    LIST, SIDEBAR, BELOW_NAME,
    TEAM_BLACK, TEAM_DARK_BLUE, TEAM_DARK_GREEN, TEAM_DARK_AQUA, TEAM_DARK_RED, TEAM_DARK_PURPLE, TEAM_GOLD, TEAM_GRAY,
    TEAM_DARK_GRAY, TEAM_BLUE, TEAM_GREEN, TEAM_AQUA, TEAM_RED, TEAM_LIGHT_PURPLE, TEAM_YELLOW, TEAM_WHITE
}
