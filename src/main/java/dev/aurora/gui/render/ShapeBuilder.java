/*
 * Buffers coloured vertices for GUI shapes in two parallel arrays and submits them as one
 * ShapeState. Callers reset, add quads or triangles, then submit; submit copies the arrays, so the
 * builder can be reset and refilled at once. The element's bounds come from the vertex extents,
 * transformed by the current pose and cut to the scissor rectangle.
 */
package dev.aurora.gui.render;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;

/**
 * Collects coloured vertices, four to a quad (a triangle repeats its last vertex), and hands
 * them to the GUI render state as one {@link ShapeState}.
 */
final class ShapeBuilder {

    /**
     * Two floats per vertex, so xy is always twice as long as colors; vertex grows both together
     * to keep that.
     */
    private float[] xy = new float[256];
    private int[] colors = new int[128];
    private int count;

    ShapeBuilder reset() {
        count = 0;
        return this;
    }

    void quad(float x1, float y1, int c1, float x2, float y2, int c2,
              float x3, float y3, int c3, float x4, float y4, int c4) {
        vertex(x1, y1, c1);
        vertex(x2, y2, c2);
        vertex(x3, y3, c3);
        vertex(x4, y4, c4);
    }

    void convexQuad(float x1, float y1, int c1, float x2, float y2, int c2,
                    float x3, float y3, int c3, float x4, float y4, int c4) {
        quad(x1, y1, c1, x2, y2, c2, x3, y3, c3, x4, y4, c4);
    }

    void triangle(float x1, float y1, int c1, float x2, float y2, int c2, float x3, float y3, int c3) {
        // The third vertex is repeated as a fourth, so a triangle fills a quad slot.
        quad(x1, y1, c1, x2, y2, c2, x3, y3, c3, x3, y3, c3);
    }

    /** Submits a copy of the mesh, clipped to the current scissor; the builder may be reused at once. */
    void submit(GuiGraphicsExtractor graphics) {
        if (count == 0) return;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            minX = Math.min(minX, xy[i * 2]);
            maxX = Math.max(maxX, xy[i * 2]);
            minY = Math.min(minY, xy[i * 2 + 1]);
            maxY = Math.max(maxY, xy[i * 2 + 1]);
        }
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        // Bounds are floored and ceiled and at least 1 wide and high: vertices all at x = 3.2 give
        // x 3 and width max(1, 4 - 3) = 1.
        int bx = (int) Math.floor(minX);
        int by = (int) Math.floor(minY);
        ScreenRectangle scissor = graphics.scissorStack.peek();
        ScreenRectangle bounds = new ScreenRectangle(bx, by,
                Math.max(1, (int) Math.ceil(maxX) - bx), Math.max(1, (int) Math.ceil(maxY) - by)).transformMaxBounds(pose);
        if (scissor != null) {
            bounds = scissor.intersection(bounds);
            // An empty intersection means the shape is wholly clipped, and nothing is submitted.
            if (bounds == null) return;
        }
        int[] out = Arrays.copyOf(colors, count);
        if (Render2D.globalAlpha < 1f) {
            for (int i = 0; i < count; i++) {
                // Only the alpha byte is scaled: alpha 200 with globalAlpha 0.5 becomes 100, and
                // the RGB bits stay.
                out[i] = (Math.round((out[i] >>> 24) * Render2D.globalAlpha) << 24) | (out[i] & 0x00ff_ffff);
            }
        }
        graphics.guiRenderState.addGuiElement(new ShapeState(pose, Arrays.copyOf(xy, count * 2), out, count, scissor, bounds));
    }

    private void vertex(float x, float y, int color) {
        // Capacity doubles when full: 128 vertices grow to 256, and xy grows to 512 floats.
        if (count == colors.length) {
            colors = Arrays.copyOf(colors, count * 2);
            xy = Arrays.copyOf(xy, count * 4);
        }
        xy[count * 2] = x;
        xy[count * 2 + 1] = y;
        colors[count++] = color;
    }
}
