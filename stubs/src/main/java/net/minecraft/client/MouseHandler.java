// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.entity.player.Inventory;

/**
 * Mouse input from the window (positions in window pixels). With a screen open, clicks, drags and scrolls go to
 * it in GUI coordinates; without one, buttons drive key mappings, movement turns the player and the wheel picks
 * the hotbar slot.
 */
public class MouseHandler {
    private static final long DOUBLE_CLICK_MS = 250;

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private int activeButton = -1;
    private int activeModifiers;
    private int lastClickButton = -1;
    private long lastClickTime;
    private long lastMovementTime = System.nanoTime();

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The window handle is ignored here and in the scroll and move callbacks, unlike Minecraft,
     * which handles only events from its own window.
     */
    public void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        boolean press = action == KeyboardHandler.PRESS;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button());
        Screen screen = minecraft.gui.screen();
        if (screen == null || !press) {
            KeyMapping.set(key, press);
        }
        if (screen == null) {
            if (press) {
                KeyMapping.click(key);
            }
            return;
        }
        Window w = minecraft.getWindow();
        MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(w), getScaledYPos(w), buttonInfo.button(),
                buttonInfo.modifiers());
        if (press) {
            long now = System.currentTimeMillis();
            boolean doubleClick = buttonInfo.button() == lastClickButton && now - lastClickTime < DOUBLE_CLICK_MS;
            lastClickButton = buttonInfo.button();
            lastClickTime = now;
            activeButton = buttonInfo.button();
            activeModifiers = buttonInfo.modifiers();
            screen.mouseClicked(event, doubleClick);
        } else {
            activeButton = -1;
            screen.mouseReleased(event);
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            Window w = minecraft.getWindow();
            screen.mouseScrolled(getScaledXPos(w), getScaledYPos(w), xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0) {
            Inventory inventory = minecraft.player.getInventory();
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(yOffset), 9));
        }
    }

    public void onMove(long window, double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            accumulatedDX += dx;
            accumulatedDY += dy;
        } else if (activeButton != -1) {
            Window w = minecraft.getWindow();
            double scale = w.getGuiScaledWidth() / (double) w.getWidth();
            screen.mouseDragged(new MouseButtonEvent(getScaledXPos(w), getScaledYPos(w), activeButton, activeModifiers),
                    dx * scale, dy * scale);
        }
    }

    /** Once a frame: the movement gathered since the last frame turns the player (none while a screen is open). */
    public void handleAccumulatedMovement() {
        long now = System.nanoTime();
        double movementTime = (now - lastMovementTime) / 1e9;
        lastMovementTime = now;
        // With a screen open, this stub sends it nothing at frame time, unlike Minecraft, which
        // also reports plain mouse moves to the screen.
        if (minecraft.gui.screen() == null) {
            turnPlayer(movementTime);
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }

    /** Turns the player by the gathered movement, scaled by the sensitivity option. */
    public void turnPlayer(double movementTime) {
        // Only the sensitivity option shapes the turn in this stub, unlike Minecraft, which also
        // applies the smooth-camera and invert-mouse options.
        double s = minecraft.options.sensitivity().get() * 0.6 + 0.2;
        double factor = s * s * s * 8.0;
        double dx = accumulatedDX * factor;
        double dy = accumulatedDY * factor;
        accumulatedDX = 0;
        accumulatedDY = 0;
        if (minecraft.player != null) {
            minecraft.player.turn(dx, dy);
        }
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getHeight();
    }
}
