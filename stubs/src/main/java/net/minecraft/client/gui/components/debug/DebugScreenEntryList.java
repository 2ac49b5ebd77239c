// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components.debug;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Which debug screen entries are switched on. */
public class DebugScreenEntryList {
    private final Set<Identifier> enabled = new HashSet<>();

    public void setEnabled(Identifier entry, boolean on) {
        if (on) {
            enabled.add(entry);
        } else {
            enabled.remove(entry);
        }
    }

    public boolean isCurrentlyEnabled(Identifier entry) {
        return enabled.contains(entry);
    }
}
