// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

/** Keyboard input from the window, and the clipboard. */
public class KeyboardHandler {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final int REPEAT = 2;
    private static final int F3 = 60;

    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * A key went down, repeated or came up (SDL scancode in the event). The screenshot key saves a screenshot;
     * otherwise an open screen takes presses, and without one F3 toggles the debug screen and other keys drive
     * the key mappings.
     */
    public void keyPress(long window, int action, KeyEvent event) {
        InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(event.key());
        if (action == RELEASE) {
            KeyMapping.set(key, false);
            return;
        }
        if (action == PRESS && minecraft.options.keyScreenshot.matches(event)) {
            Screenshot.grab(minecraft.gameDirectory, minecraft.getMainRenderTarget(),
                    message -> minecraft.execute(() -> minecraft.gui.hud.getChat().addMessage(message)));
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.keyPressed(event);
        } else if (action == PRESS && event.key() == F3) {
            minecraft.getDebugOverlay().toggleOverlay();
        } else if (action == PRESS) {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
    }

    /** Typed text goes to the open screen. */
    public void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.charTyped(event);
        }
    }

    /**
     * Kept in memory here; Minecraft reads and writes the system clipboard.
     */
    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }
}
