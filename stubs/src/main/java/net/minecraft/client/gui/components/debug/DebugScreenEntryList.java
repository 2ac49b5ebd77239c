// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

/** Which debug screen entries are switched on: none in the stand-in. */
public class DebugScreenEntryList {
    public boolean isCurrentlyEnabled(Identifier entry) {
        return false;
    }
}
