// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record ScreenRectangle(int x, int y, int width, int height) {

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /** The overlap of both, or null when they do not overlap. */
    public ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(x, other.x), y0 = Math.max(y, other.y);
        int x1 = Math.min(right(), other.right()), y1 = Math.min(bottom(), other.bottom());
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }

    /** The axis-aligned box around this rectangle's corners after the transform. */
    public ScreenRectangle transformMaxBounds(Matrix3x2f pose) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            Vector2f p = pose.transformPosition(new Vector2f(i % 2 == 0 ? x : right(), i < 2 ? y : bottom()));
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        int bx = (int) Math.floor(minX), by = (int) Math.floor(minY);
        return new ScreenRectangle(bx, by, (int) Math.ceil(maxX) - bx, (int) Math.ceil(maxY) - by);
    }
}
