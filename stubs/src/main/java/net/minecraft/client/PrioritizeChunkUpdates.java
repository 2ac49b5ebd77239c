// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** Which chunk rebuilds wait for the frame. */
public enum PrioritizeChunkUpdates {
    NONE, PLAYER_AFFECTED, NEARBY
}
