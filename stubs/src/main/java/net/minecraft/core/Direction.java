// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core;

import java.util.Locale;

/** The six directions. Yaw 0 faces south, 90 west, 180 north, 270 east. */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The horizontal direction nearest a yaw in degrees. */
    public static Direction fromYRot(double yRot) {
        return BY_YAW[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }
}
