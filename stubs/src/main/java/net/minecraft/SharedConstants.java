// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft;

public class SharedConstants {
    /** The version this stand-in plays the part of. */
    public static final String VERSION_STRING = "26.3";
    private static final WorldVersion CURRENT = new WorldVersion(VERSION_STRING);

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
