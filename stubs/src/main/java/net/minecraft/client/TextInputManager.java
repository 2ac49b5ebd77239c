// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import org.jspecify.annotations.Nullable;

/** Whether typed text is wanted, and by whom: the host delivers characters only while it is on. */
public class TextInputManager {
    private @Nullable Object owner;

    public void startTextInput(Object owner) {
        this.owner = owner;
    }

    public void stopTextInput(Object owner) {
        if (this.owner == owner) {
            this.owner = null;
        }
    }

    public boolean isActive() {
        return owner != null;
    }
}
