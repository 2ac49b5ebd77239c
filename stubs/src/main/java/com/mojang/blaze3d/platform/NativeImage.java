// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d.platform;

/** An ARGB image in memory. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG. */
    public static NativeImage read(java.io.InputStream in) throws java.io.IOException {
        java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(in);
        if (png == null) {
            throw new java.io.IOException("Not an image");
        }
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight(), false);
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                image.setPixel(x, y, png.getRGB(x, y));
            }
        }
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    /** Scales the rectangle (x, y, w, h) of this image onto the whole of {@code target}, nearest pixel. */
    public void resizeSubRectTo(int x, int y, int w, int h, NativeImage target) {
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                target.setPixel(tx, ty, getPixel(x + tx * w / target.width, y + ty * h / target.height));
            }
        }
    }

    /** Encodes the image as a PNG file. */
    public void writeToFile(java.io.File file) throws java.io.IOException {
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        png.setRGB(0, 0, width, height, pixels, 0, width);
        if (!javax.imageio.ImageIO.write(png, "png", file)) {
            throw new java.io.IOException("No PNG writer");
        }
    }

    @Override
    public void close() {
        // Here close only zeroes the pixels, leaving the image usable; the game's NativeImage
        // frees its memory and then refuses use.
        pixels = new int[width * height];
    }
}
