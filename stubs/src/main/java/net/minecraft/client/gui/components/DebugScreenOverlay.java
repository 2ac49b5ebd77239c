// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

/** The F3 debug screen: shown or not. */
public class DebugScreenOverlay {
    private boolean shown;

    public void toggleOverlay() {
        shown = !shown;
    }

    public boolean showDebugScreen() {
        return shown;
    }
}
