// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.level.storage;

/** A saved world's data; here just the name it was saved under. */
@FunctionalInterface
public interface WorldData {
    String getLevelName();
}
