// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** How clouds are drawn. */
public enum CloudStatus {
    OFF, FAST, FANCY
}
