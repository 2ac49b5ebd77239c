// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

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
    final int mouseX;
    final int mouseY;
    private Component tooltip;
    private int tooltipX;
    private int tooltipY;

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

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public void nextStratum() {
        guiRenderState.nextStratum();
    }

    public void blurBeforeThisStratum() {
        guiRenderState.blurBeforeThisStratum();
    }

    /** Clips later draws to the rectangle (in the current pose) until {@link #disableScissor()}. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissorStack.push(new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(pose));
    }

    public void disableScissor() {
        scissorStack.pop();
    }

    /** The rectangle through the pose, clipped to the scissor: {x0, y0, x1, y1}, or null when nothing shows. */
    private float[] screenRect(float x0, float y0, float x1, float y1) {
        Vector2f a = at(x0, y0), b = at(x1, y1);
        float[] r = {Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)};
        ScreenRectangle clip = scissorStack.peek();
        if (clip != null) {
            r[0] = Math.max(r[0], clip.x());
            r[1] = Math.max(r[1], clip.y());
            r[2] = Math.min(r[2], clip.right());
            r[3] = Math.min(r[3], clip.bottom());
        }
        return r[0] < r[2] && r[1] < r[3] ? r : null;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        float[] r = screenRect(x0, y0, x1, y1);
        if (r != null) {
            guiRenderState.record(new GuiRenderState.Fill(r[0], r[1], r[2], r[3], color));
        }
    }

    /**
     * Shadow is ignored here; Minecraft draws a darker copy offset one pixel beneath the text when
     * it is set.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0 || screenRect(x, y, x + font.width(text), y + font.lineHeight) == null) {
            return;
        }
        Vector2f p = at(x, y);
        guiRenderState.record(new GuiRenderState.Text(text, p.x, p.y, color));
    }

    /** The text, then the face of each inline player object over its character. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plain(text), x, y, color, shadow);
        int[] left = {x};
        text.accept((index, style, codepoint) -> {
            if (style.object() != null && (color >>> 24) != 0) {
                PlayerFaceExtractor.extractRenderState(this, style.object().player(), left[0], y, 8);
            }
            left[0] += font.width(Character.toString(codepoint));
            return true;
        });
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        // Only the plain string is recorded, dropping the component's colors and styles, which
        // Minecraft draws.
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        blitRect(sprite.toString(), x, y, width, height, color);
    }

    /** A region of a texture stretched over the rectangle; the record keeps the texture id and where it landed. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        // The pipeline and the u, v, region and texture-size arguments are ignored, whereas
        // Minecraft samples only that region of the texture.
        blitRect(texture.toString(), x, y, width, height, color);
    }

    private void blitRect(String texture, int x, int y, int width, int height, int color) {
        float[] r = screenRect(x, y, x + width, y + height);
        if (r != null) {
            guiRenderState.record(new GuiRenderState.Blit(texture, r[0], r[1], r[2] - r[0], r[3] - r[1], color));
        }
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty() || screenRect(x, y, x + 16, y + 16) == null) {
            return;
        }
        Vector2f p = at(x, y);
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        guiRenderState.record(new GuiRenderState.ItemDraw(id, stack.getCount(), p.x, p.y));
    }

    /** Remembers a tooltip; {@link #extractDeferredElements()} draws it over the rest of the frame. */
    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = text;
        tooltipX = x;
        tooltipY = y;
    }

    public void extractDeferredElements() {
        if (tooltip == null) {
            return;
        }
        Font font = minecraft.font;
        // No clamping here, unlike Minecraft's default positioner, which moves a tooltip that
        // would leave the screen.
        int x = tooltipX + 12, y = tooltipY - 12, w = font.width(tooltip);
        pose.pushMatrix();
        pose.identity();
        nextStratum();
        fill(x - 3, y - 3, x + w + 3, y + font.lineHeight + 3, 0xF0100010);
        text(font, tooltip, x, y, -1, true);
        pose.popMatrix();
        tooltip = null;
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       Quaternionf cameraOrientation, int x0, int y0, int x1, int y1) {
        // Records a blit named after the entity type and ignores scale, translation and rotations,
        // where Minecraft renders the entity model inside the box.
        guiRenderState.record(new GuiRenderState.Blit("entity:" + state.entityType, x0, y0, x1 - x0, y1 - y0, -1));
    }
}
