// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

/** The ids of the debug screen's entries that can be switched on and off. */
public class DebugScreenEntries {
    public static final Identifier THREE_DIMENSIONAL_CROSSHAIR = Identifier.withDefaultNamespace("3d_crosshair");
}
