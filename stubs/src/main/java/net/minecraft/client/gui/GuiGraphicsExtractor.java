// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/** Collects one frame's GUI draws into its {@link GuiRenderState}. */
public class GuiGraphicsExtractor {
    public static class ScissorStack {
        private final ArrayDeque<ScreenRectangle> stack = new ArrayDeque<>();

        public ScreenRectangle push(ScreenRectangle area) {
            ScreenRectangle top = stack.peek();
            ScreenRectangle next = top == null ? area : top.intersection(area);
            stack.push(next == null ? new ScreenRectangle(0, 0, 0, 0) : next);
            return stack.peek();
        }

        public ScreenRectangle pop() {
            return stack.pop();
        }

        public ScreenRectangle peek() {
            return stack.peek();
        }
    }

    private final Minecraft minecraft;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final ScissorStack scissorStack = new ScissorStack();
    public final GuiRenderState guiRenderState;
    private final int mouseX;
    private final int mouseY;

    public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState state, int mouseX, int mouseY) {
        this.minecraft = minecraft;
        this.guiRenderState = state;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Screen position of a point in the current pose. */
    protected Vector2f at(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       Quaternionf cameraOrientation, int x0, int y0, int x1, int y1) {
        guiRenderState.record(new GuiRenderState.Blit("entity:" + state.entityType, x0, y0, x1 - x0, y1 - y0, -1));
    }
}
