// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d.platform;

/** The game window: a size in pixels and the GUI scale. */
public class Window {
    private int width;
    private int height;
    private int guiScale;
    private boolean focused = true;
    /** The native (SDL) window this wraps; 0 while there is none, as in this stand-in. */
    private long handle;

    public Window(int width, int height, int guiScale) {
        setSize(width, height, guiScale);
    }

    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public long handle() {
        return handle;
    }
}
