/*
 * Host example: paints a recorded GUI frame with Java2D, in place of the game's GPU (not served by any registry here).
 * Fills, untextured quads in their vertex colour (averaged per quad), textured quads from the texture's uploaded
 * image tinted by that colour, text in Java2D's default font; sprites and items, which have no image here, as outlines.
 */
package standin;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

final class Painter {
    private Painter() {}

    static BufferedImage paint(List<Object> drawn, Window window) {
        BufferedImage picture = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, window.getWidth(), window.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(window.getGuiScale(), window.getGuiScale());
        g.setFont(g.getFont().deriveFont(8f));
        for (Object o : drawn) {
            switch (o) {
                case GuiRenderState.Fill f -> fill(g, f.color(), new Rectangle2D.Float(f.x0(), f.y0(), f.x1() - f.x0(), f.y1() - f.y0()));
                case GuiRenderState.Text t -> {
                    g.setColor(new Color(t.color(), true));
                    // Java2D draws text from its baseline while the game draws it from the glyph
                    // top, so 7 is added to move the baseline down for the 8-point font.
                    g.drawString(t.text(), t.x(), t.y() + 7);
                }
                case GuiRenderState.Blit b -> outline(g, new Rectangle2D.Float(b.x(), b.y(), b.width(), b.height()));
                case GuiRenderState.ItemDraw i -> outline(g, new Rectangle2D.Float(i.x(), i.y(), 16, 16));
                case GuiElementRenderState e -> element(g, e);
                default -> { }
            }
        }
        g.dispose();
        return picture;
    }

    private static void fill(Graphics2D g, int argb, Shape shape) {
        g.setColor(new Color(argb, true));
        g.fill(shape);
    }

    private static void outline(Graphics2D g, Shape shape) {
        g.setColor(new Color(255, 255, 255, 80));
        g.draw(shape);
    }

    /** The element's quads, clipped to its scissor area. */
    private static void element(Graphics2D g, GuiElementRenderState e) {
        BufferBuilder buffer = new BufferBuilder();
        e.buildVertices(buffer);
        Shape clip = g.getClip();
        ScreenRectangle scissor = e.scissorArea();
        if (scissor != null) g.clip(new Rectangle2D.Float(scissor.x(), scissor.y(), scissor.width(), scissor.height()));
        NativeImage texture = e.textureSetup() == null || e.textureSetup().texture() == null ? null
                : e.textureSetup().texture().image();
        List<BufferBuilder.Vertex> v = buffer.vertices;
        for (int i = 0; i + 3 < v.size(); i += 4) {
            List<BufferBuilder.Vertex> quad = v.subList(i, i + 4);
            int color = average(quad);
            if (texture == null) {
                Path2D.Float path = new Path2D.Float();
                path.moveTo(quad.get(0).x(), quad.get(0).y());
                for (int k = 1; k < 4; k++) path.lineTo(quad.get(k).x(), quad.get(k).y());
                path.closePath();
                fill(g, color, path);
            } else {
                textured(g, texture, quad, color);
            }
        }
        g.setClip(clip);
    }

    /** The quad's texture region, tinted by the colour, stretched over the quad's bounds. */
    private static void textured(Graphics2D g, NativeImage texture, List<BufferBuilder.Vertex> quad, int color) {
        // Only the bounding boxes of positions and UVs are kept, so a quad with mirrored or
        // rotated UVs is drawn unmirrored and axis-aligned, unlike the GPU, which maps the texture
        // per vertex.
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        float u0 = 1, v0 = 1, u1 = 0, v1 = 0;
        for (BufferBuilder.Vertex q : quad) {
            x0 = Math.min(x0, q.x()); y0 = Math.min(y0, q.y()); x1 = Math.max(x1, q.x()); y1 = Math.max(y1, q.y());
            u0 = Math.min(u0, q.u()); v0 = Math.min(v0, q.v()); u1 = Math.max(u1, q.u()); v1 = Math.max(v1, q.v());
        }
        int sx = Math.round(u0 * texture.getWidth()), sy = Math.round(v0 * texture.getHeight());
        int sw = Math.max(1, Math.min(texture.getWidth() - sx, Math.round((u1 - u0) * texture.getWidth())));
        int sh = Math.max(1, Math.min(texture.getHeight() - sy, Math.round((v1 - v0) * texture.getHeight())));
        if (sx >= texture.getWidth() || sy >= texture.getHeight() || x1 <= x0 || y1 <= y0) return;
        BufferedImage region = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) region.setRGB(x, y, multiply(texture.getPixel(sx + x, sy + y), color));
        }
        var saved = g.getTransform();
        g.translate(x0, y0);
        g.scale((x1 - x0) / sw, (y1 - y0) / sh);
        g.drawImage(region, 0, 0, null);
        g.setTransform(saved);
    }

    private static int average(List<BufferBuilder.Vertex> quad) {
        int a = 0, r = 0, gr = 0, b = 0;
        for (BufferBuilder.Vertex q : quad) {
            a += q.color() >>> 24; r += q.color() >> 16 & 255; gr += q.color() >> 8 & 255; b += q.color() & 255;
        }
        return (a / 4) << 24 | (r / 4) << 16 | (gr / 4) << 8 | b / 4;
    }

    private static int multiply(int p, int c) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) out |= ((p >>> shift & 255) * (c >>> shift & 255) / 255) << shift;
        return out;
    }
}
