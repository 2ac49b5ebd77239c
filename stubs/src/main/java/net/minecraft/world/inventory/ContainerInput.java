// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.inventory;

/** What a click in a container screen does: pick up / put down, or move the stack to the other inventory. */
public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
