package dev.aurora.gui.render;

import com.mojang.logging.LogUtils;

import dev.aurora.util.ColorUtil;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.awt.Font;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2f;
import org.slf4j.Logger;

/**
 * Draws Inter text with sub-pixel positioning and anti-aliased vector glyphs.
 *
 * <p>Each glyph is rasterized once with Java2D at the real output pixel size and cached in an
 * atlas texture drawn through {@link TexturedQuadsState}, giving full control over where each
 * glyph lands.
 */
public final class FontRenderer {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Creating these reads no file; each font loads on its first atlas request.
     */
    public static final FontRenderer MEDIUM = new FontRenderer("Inter-Medium.ttf");
    public static final FontRenderer SEMIBOLD = new FontRenderer("Inter-SemiBold.ttf");
    public static final FontRenderer BOLD = new FontRenderer("Inter-Bold.ttf");

    // Inter's font-unit metrics as fractions of the point size.
    private static final float CAP_HEIGHT = 0.727F;

    // Ascent and descent as fractions of the point size; together they make the 1.211 line height.
    private static final float ASCENT = 0.969F;
    private static final float DESCENT = 0.242F;

    private final String file;
    private Font base;
    private Font fallback;

    // One atlas per distinct pixel size.
    private final Int2ObjectOpenHashMap<GlyphAtlas> atlases = new Int2ObjectOpenHashMap<>();

    // Reusable per-call vertex buffers for the textured path (drawing runs on the render thread).
    private float[] data = new float[1024];
    private int[] colors = new int[256];

    private FontRenderer(String file) {
        this.file = file;
    }

    private GlyphAtlas atlas(int pixelSize) {
        // Sizes are clamped to 4..160 pixels and the clamped size is the cache key, so very large
        // text reuses the 160-pixel atlas and is scaled up when drawn.
        pixelSize = Math.max(4, Math.min(160, pixelSize));
        GlyphAtlas atlas = this.atlases.get(pixelSize);
        if (atlas == null) {
            // A failed load sets base to the fallback, so loading runs only once per renderer even
            // after a failure.
            if (this.base == null) {
                load();
            }

            atlas = new GlyphAtlas(this.file, this.base, this.fallback, pixelSize);
            this.atlases.put(pixelSize, atlas);
        }

        return atlas;
    }

    private void load() {
        // Used for glyphs the font can't display, and in place of the font if it fails to load.
        this.fallback = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

        try (InputStream in = FontRenderer.class.getResourceAsStream("/assets/aurora/fonts/" + this.file)) {
            // A missing resource yields a null stream; throwing sends it through the same fallback
            // path as a bad font file.
            if (in == null) {
                throw new IllegalStateException("missing font " + this.file);
            }

            this.base = Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Exception e) {
            LOGGER.error("Aurora: could not load {}, using the system sans-serif font", this.file, e);
            this.base = this.fallback;
        }
    }

    /** Drops every cached atlas; the next draw rebuilds from the loaded font. */
    public void clear() {
        // Textures are closed before the map is emptied. The loaded font is kept, so nothing is
        // read again.
        this.atlases.values().forEach(GlyphAtlas::close);
        this.atlases.clear();
    }

    public static void clearAll() {
        MEDIUM.clear();
        SEMIBOLD.clear();
        BOLD.clear();
    }

    /** The gui scale; glyphs are rasterized at this many pixels per gui unit. */
    private static int guiScale() {
        // Floored at 1 so width() never divides by zero.
        return Math.max(1, Minecraft.getInstance().getWindow().getGuiScale());
    }

    /** Width of the text in gui units, measured at the current gui scale. */
    public float width(String text, float size) {
        int scale = guiScale();
        // Measured without the pose scale, so inside a scaled pose it can differ by rounding from
        // the width drawBaseline returns.
        GlyphAtlas atlas = atlas(Math.round(size * scale));

        int px = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            px += atlas.glyph(cp).advance();
        }

        // Advances are whole pixels; convert back to gui units, keeping the fraction.
        return (float) px / scale;
    }

    public float lineHeight(float size) {
        return 1.211F * size;
    }

    /** The apparent height of capital letters — Inter's cap height, not the em box. */
    public float capHeight(float size) {
        return CAP_HEIGHT * size;
    }

    public String ellipsize(String text, float size, float maxWidth) {
        if (this.width(text, size) <= maxWidth) {
            return text;
        }

        String dots = "\u2026";
        // A budget below the ellipsis width drives end to 0, and the result is the ellipsis alone.
        float budget = maxWidth - this.width(dots, size);

        int end = text.length();
        while (end > 0 && this.width(text.substring(0, end), size) > budget) {
            end--;
        }

        return text.substring(0, end).stripTrailing() + dots;
    }

    public List<String> wrap(String text, float size, float maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        // Splitting on single spaces keeps doubled spaces inside a line. Empty text yields an
        // empty list.
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            // The empty-line case puts a word wider than maxWidth on a line of its own, unbroken.
            if (this.width(candidate, size) <= maxWidth || line.isEmpty()) {
                line.setLength(0);
                line.append(candidate);
            } else {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            }
        }

        if (!line.isEmpty()) {
            lines.add(line.toString());
        }

        return lines;
    }

    public float draw(GuiGraphicsExtractor g, String text, float x, float y, float size, int color) {
        // y is the top of the line box; adding the ascent moves it to the baseline.
        return this.drawBaseline(g, text, x, y + ASCENT * size, size, color, false);
    }

    public float drawWithShadow(GuiGraphicsExtractor g, String text, float x, float y, float size, int color) {
        return this.drawBaseline(g, text, x, y + ASCENT * size, size, color, true);
    }

    public float drawMiddle(GuiGraphicsExtractor g, String text, float x, float centerY, float size, int color) {
        // Half the cap height below centerY puts capitals centered on it. Example: size 10 puts
        // the baseline at centerY + 3.635.
        return this.drawBaseline(g, text, x, centerY + CAP_HEIGHT * size / 2.0F, size, color, false);
    }

    public float drawMiddle(GuiGraphicsExtractor g, String text, float x, float centerY, float size, int color, boolean shadow) {
        return this.drawBaseline(g, text, x, centerY + CAP_HEIGHT * size / 2.0F, size, color, shadow);
    }

    public void drawCentered(GuiGraphicsExtractor g, String text, float centerX, float centerY, float size, int color) {
        this.drawMiddle(g, text, centerX - this.width(text, size) / 2.0F, centerY, size, color);
    }

    public void drawCentered(GuiGraphicsExtractor g, String text, float centerX, float centerY, float size, int color, boolean shadow) {
        this.drawMiddle(g, text, centerX - this.width(text, size) / 2.0F, centerY, size, color, shadow);
    }

    public void drawRight(GuiGraphicsExtractor g, String text, float rightX, float centerY, float size, int color) {
        this.drawMiddle(g, text, rightX - this.width(text, size), centerY, size, color);
    }

    public float drawBaseline(GuiGraphicsExtractor g, String text, float x, float baseline, float size, int color, boolean shadow) {
        // Empty or fully transparent text draws nothing and returns 0, not its width.
        if (text.isEmpty() || color >>> 24 == 0) {
            return 0.0F;
        }

        // A copy, so later changes to the graphics pose don't alter the queued quads that hold it.
        Matrix3x2f pose = new Matrix3x2f(g.pose());
        int guiScale = guiScale();
        // The atlas rasterizes at gui-scale px; the active local-pose scale folds in so text stays
        // crisp inside scaled transforms.
        float pxPerUnit = guiScale * Render2D.poseScale(g);
        GlyphAtlas atlas = atlas(Math.round(size * pxPerUnit));
        // Uses the atlas's clamped size, so clamped sizes are scaled to fit. Example: size 9 at 2
        // pixels per unit uses an 18-pixel atlas and 0.5 units per pixel.
        float unitsPerPx = size / atlas.pixelSize;

        // Snap to the physical pixel grid, in gui units - but only when the transform is
        // axis-aligned. A rotated pose keeps its fractional origin.
        boolean axisAligned = Math.abs(pose.m01()) < 0.0001F && Math.abs(pose.m10()) < 0.0001F;
        if (axisAligned) {
            float sx = (pose.m00() * x + pose.m20()) * guiScale;
            float sy = (pose.m11() * baseline + pose.m21()) * guiScale;

            // The device-pixel snap is divided by the pose scale to get local units. Example:
            // scale 2, m00 1, x 10.3 gives sx 20.6, so x moves by 0.4 / 2 = 0.2 to 10.5.
            x += (Math.round(sx) - sx) / (guiScale * pose.m00());
            baseline += (Math.round(sy) - sy) / (guiScale * pose.m11());
        }

        // Drop shadow: a dark copy offset down-right, emitted before each glyph in the same
        // batch so the text draws on top.
        int shadowColor = ColorUtil.argb(Math.round(ColorUtil.alpha(color) * 0.42F), 0, 0, 0);
        // At least one atlas pixel. Example: 2 pixels per unit rounds to 1 pixel, which is 0.5
        // units.
        float shadowOffset = Math.max(1, Math.round(pxPerUnit * 0.5F)) * unitsPerPx;

        int vertices = 0;
        // -1 means no visible glyph has been queued yet.
        int pageInUse = -1;
        float pen = 0;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);

            GlyphAtlas.Glyph glyph = atlas.glyph(cp);
            if (glyph.visible()) {
                // Each submitted element samples a single texture, so a page change flushes the
                // batch gathered so far.
                if (pageInUse != -1 && glyph.page() != pageInUse) {
                    this.submit(g, pose, atlas.page(pageInUse), vertices, minX, minY, maxX, maxY);
                    vertices = 0;
                    minX = minY = Float.MAX_VALUE;
                    maxX = maxY = -Float.MAX_VALUE;
                }

                pageInUse = glyph.page();

                float gx = x + (pen + glyph.offsetX()) * unitsPerPx;
                float gy = baseline + glyph.offsetY() * unitsPerPx;
                float gw = glyph.width() * unitsPerPx;
                float gh = glyph.height() * unitsPerPx;

                if (shadow) {
                    vertices = this.quad(vertices, gx + shadowOffset, gy + shadowOffset, gw, gh, glyph, shadowColor);
                }

                vertices = this.quad(vertices, gx, gy, gw, gh, glyph, color);

                minX = Math.min(minX, gx);
                minY = Math.min(minY, gy);
                // The shadow's offset extends the bounds so the clip rectangle doesn't cut it off.
                maxX = Math.max(maxX, gx + gw + (shadow ? shadowOffset : 0));
                maxY = Math.max(maxY, gy + gh + (shadow ? shadowOffset : 0));
            }

            // Glyphs without pixels, such as spaces, still advance the pen.
            pen += glyph.advance();
        }

        // Uploads must happen before the draw that samples them.
        atlas.flush();

        if (vertices > 0) {
            this.submit(g, pose, atlas.page(pageInUse), vertices, minX, minY, maxX, maxY);
        }

        // The full advance in local units, trailing spaces included.
        return pen * unitsPerPx;
    }

    private int quad(int v, float x, float y, float w, float h, GlyphAtlas.Glyph glyph, int color) {
        this.ensure(v + 4);
        this.put(v, x, y, glyph.u0(), glyph.v0(), color);
        this.put(v + 1, x, y + h, glyph.u0(), glyph.v1(), color);
        this.put(v + 2, x + w, y + h, glyph.u1(), glyph.v1(), color);
        this.put(v + 3, x + w, y, glyph.u1(), glyph.v0(), color);
        return v + 4;
    }

    private void put(int v, float x, float y, float u, float texV, int color) {
        // Four floats per vertex (x, y, u, v) and one color per vertex; TexturedQuadsState reads
        // the same layout.
        int o = v * 4;
        this.data[o] = x;
        this.data[o + 1] = y;
        this.data[o + 2] = u;
        this.data[o + 3] = texV;
        this.colors[v] = color;
    }

    private void ensure(int vertices) {
        if (vertices > this.colors.length) {
            this.colors = Arrays.copyOf(this.colors, Math.max(vertices, this.colors.length * 2));
            // Sized from the new color length, so data always holds four floats for every color
            // slot.
            this.data = Arrays.copyOf(this.data, this.colors.length * 4);
        }
    }

    private void submit(GuiGraphicsExtractor g, Matrix3x2f pose, TextureSetup setup, int vertices, float minX, float minY, float maxX, float maxY) {
        ScreenRectangle scissor = g.scissorStack.peek();
        // Local-unit bounds at least one unit wide and high, mapped to screen space through the
        // pose.
        ScreenRectangle bounds = new ScreenRectangle((int) Math.floor(minX), (int) Math.floor(minY), Math.max(1, (int) Math.ceil(maxX) - (int) Math.floor(minX)), Math.max(1, (int) Math.ceil(maxY) - (int) Math.floor(minY)))
                .transformMaxBounds(pose);

        if (scissor != null) {
            bounds = scissor.intersection(bounds);
            // Text clipped away entirely submits nothing.
            if (bounds == null) {
                return;
            }
        }

        // Copies, because both buffers are overwritten by the next draw call.
        g.guiRenderState.addGuiElement(new TexturedQuadsState(pose, setup, Arrays.copyOf(this.data, vertices * 4), Arrays.copyOf(this.colors, vertices), vertices, scissor, bounds));
    }
}
