/*
 * Caches rasterized glyphs for one font at one pixel size and packs them into square atlas pages.
 * A glyph lookup that misses rasterizes the codepoint with Java2D, copies its covered pixels into
 * the last page at that page's pen, and returns texture coordinates and pixel offsets. Pages fill
 * left to right in rows, and a new page starts when a glyph no longer fits. Written pages are only
 * marked dirty, so callers must run flush after their lookups and before any draw that samples a
 * page.
 */
package dev.aurora.gui.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Rasterized vector glyphs for one font face at one pixel size, packed into atlas textures
 * (white pixels, coverage in alpha, tinted by the vertex color). Glyphs rasterize lazily the
 * first time they are drawn.
 */
final class GlyphAtlas {

    /**
     * One transparent pixel around each bitmap and between neighbours, so the linear sampler at a
     * glyph's edge does not blend in the next glyph's pixels.
     */
    private static final int PADDING = 1;
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    // Identifies this face and pixel size in the atlas texture names.
    private final String label;
    private final Font font;
    private final Font fallback;
    private final int pageSize;

    final int pixelSize;
    final int ascent;
    final int descent;

    /**
     * u and v are fractions of the page size. Width and height are the padded bitmap size in
     * pixels, and offsetX and offsetY place its top-left corner relative to the pen and the
     * baseline. A width of 0 marks a glyph with only an advance.
     */
    record Glyph(int page, float u0, float v0, float u1, float v1, int width, int height, int offsetX, int offsetY, int advance) {
        boolean visible() {
            return this.width > 0;
        }
    }

    private final Int2ObjectOpenHashMap<Glyph> glyphs = new Int2ObjectOpenHashMap<>();
    private final List<Page> pages = new ArrayList<>();

    private static final class Page {
        final NativeImage image;
        final DynamicTexture texture;
        final TextureSetup setup;

        /**
         * penX and penY are the top-left corner of the next free slot. rowHeight is the tallest
         * bitmap in the current row and sets how far the next row steps down.
         */
        int penX;
        int penY;
        int rowHeight;

        boolean dirty;

        Page(String label, int size, GpuSampler sampler) {
            this.image = new NativeImage(size, size, true);
            this.texture = new DynamicTexture(() -> label, this.image);
            this.setup = TextureSetup.singleTexture(this.texture.getTextureView(), sampler);
        }
    }

    GlyphAtlas(String label, Font baseFont, Font fallbackFont, int pixelSize) {
        this.label = label + "@" + pixelSize;
        this.pixelSize = pixelSize;
        this.font = baseFont.deriveFont((float) pixelSize);
        this.fallback = fallbackFont.deriveFont((float) pixelSize);
        // A 16 px atlas gets 512×512 pages, and a 48 px atlas gets 1024×1024 pages.
        this.pageSize = pixelSize <= 22 ? 512 : 1024;

        LineMetrics metrics = this.font.getLineMetrics("Hgjy", FRC);
        this.ascent = Math.round(metrics.getAscent());
        this.descent = Math.round(metrics.getDescent());
    }

    TextureSetup page(int index) {
        return this.pages.get(index).setup;
    }

    Glyph glyph(int codepoint) {
        Glyph glyph = this.glyphs.get(codepoint);
        if (glyph == null) {
            glyph = this.rasterize(codepoint);
            this.glyphs.put(codepoint, glyph);
        }

        return glyph;
    }

    /** Uploads any pixels written since the last flush. Call before any draw that samples the atlas. */
    void flush() {
        for (Page page : this.pages) {
            if (page.dirty) {
                page.texture.upload();
                page.dirty = false;
            }
        }
    }

    private Glyph rasterize(int codepoint) {
        Font f = this.font.canDisplay(codepoint) ? this.font : this.fallback;

        String s = new String(Character.toChars(codepoint));
        GlyphVector vector = f.createGlyphVector(FRC, s);

        // Whole-pixel advance; drawing sums these before positioning.
        int advance = Math.round(vector.getGlyphMetrics(0).getAdvanceX());

        // Integer pixel bounds at the origin keep the bitmap's whole pixels aligned to the
        // baseline.
        Rectangle bounds = vector.getPixelBounds(FRC, 0, 0);
        // A glyph with no ink, such as a space, takes no page space and keeps only its advance.
        if (bounds.width <= 0 || bounds.height <= 0) {
            return new Glyph(0, 0, 0, 0, 0, 0, 0, 0, 0, advance);
        }

        int w = bounds.width + 2 * PADDING;
        int h = bounds.height + 2 * PADDING;

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Integer metrics keep every glyph start on the same whole-pixel grid so identical
        // text shapes identically wherever it lands.
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        g.setColor(Color.WHITE);
        // Shifting by PADDING minus the bounds origin moves the ink's top-left corner to (PADDING,
        // PADDING) inside the padded image.
        g.drawGlyphVector(vector, PADDING - bounds.x, PADDING - bounds.y);
        g.dispose();

        Page page = this.pageFor(w, h);
        // The page is always the last one in the list, either reused or just appended.
        int pageIndex = this.pages.indexOf(page);
        int px = page.penX;
        int py = page.penY;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only coverage is kept. Pixels with zero coverage are not written, and the rest
                // are stored as white with that alpha.
                int alpha = img.getRGB(x, y) >>> 24;
                if (alpha != 0) {
                    // A gamma below 1 strengthens the anti-aliased fringe so small text doesn't look too thin.
                    alpha = Math.min(255, Math.round((float) Math.pow(alpha / 255.0F, 0.82F) * 255.0F));
                    page.image.setPixel(px + x, py + y, (alpha << 24) | 0xFFFFFF);
                }
            }
        }

        page.penX += w + PADDING;
        page.rowHeight = Math.max(page.rowHeight, h);
        page.dirty = true;

        float inv = 1.0F / this.pageSize;
        // The offsets subtract PADDING so the padded bitmap lands where the ink was. Bounds at (1,
        // -12) give offsetX 0 and offsetY -13.
        return new Glyph(pageIndex, px * inv, py * inv, (px + w) * inv, (py + h) * inv, w, h, bounds.x - PADDING, bounds.y - PADDING, advance);
    }

    private Page pageFor(int w, int h) {
        Page page = this.pages.isEmpty() ? null : this.pages.get(this.pages.size() - 1);

        // When a glyph would overflow the row's right edge, the pen wraps to a new row below the
        // tallest bitmap in the current row.
        if (page != null && page.penX + w > this.pageSize) {
            page.penX = 0;
            page.penY += page.rowHeight + PADDING;
            page.rowHeight = 0;
        }

        // A new page is made when none exists yet or when the glyph's height would pass the bottom
        // edge.
        if (page == null || page.penY + h > this.pageSize) {
            GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
            page = new Page("aurora_font_" + this.label + "_" + this.pages.size(), this.pageSize, sampler);
            this.pages.add(page);
        }

        return page;
    }

    void close() {
        for (Page page : this.pages) {
            page.texture.close();
        }

        this.pages.clear();
        this.glyphs.clear();
    }
}
