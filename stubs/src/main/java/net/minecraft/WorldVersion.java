// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft;

/** A game version, by name. */
public record WorldVersion(String name) {
}
