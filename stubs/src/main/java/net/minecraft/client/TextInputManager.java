// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import org.jspecify.annotations.Nullable;

/** Who asked for typed text (an input method would follow it); the host types into whatever has focus. */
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
}
