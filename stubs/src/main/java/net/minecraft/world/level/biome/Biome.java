// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.level.biome;

/** A biome; the stand-in knows a biome only by the key of its holder. */
public class Biome {
}
