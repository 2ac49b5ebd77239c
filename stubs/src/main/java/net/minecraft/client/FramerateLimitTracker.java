// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** The frame rate the game loop paces itself to: the max-framerate option. */
public class FramerateLimitTracker {
    private final Options options;

    public FramerateLimitTracker(Options options) {
        this.options = options;
    }

    /**
     * Only the option; Minecraft lowers the limit while the window is minimized or the player is
     * idle.
     */
    public int getFramerateLimit() {
        return options.framerateLimit().get();
    }
}
