// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** How far the current frame is between two game ticks; the host sets it each frame. */
public class DeltaTracker {
    private float partialTick;
    private boolean frozen;

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    /** While the game's ticking is frozen the world stands at the end of its tick, unless the caller ignores that. */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) {
        return frozen && !ignoreFrozenGame ? 1.0f : partialTick;
    }
}
