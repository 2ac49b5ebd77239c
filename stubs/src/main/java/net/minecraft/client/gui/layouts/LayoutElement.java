// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.layouts;

/** A rectangle that layouts place. */
public interface LayoutElement {
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    void setX(int x);

    void setY(int y);

    default void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }
}
