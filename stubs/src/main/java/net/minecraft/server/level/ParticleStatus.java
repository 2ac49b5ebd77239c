// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.server.level;

/** How many particles are shown. */
public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
