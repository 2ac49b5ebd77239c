// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** The 16x16 overlay entity models blend in: the top half the hurt tint, the bottom half white fading out to the right. */
public class OverlayTexture implements AutoCloseable {
    private final DynamicTexture texture = new DynamicTexture(() -> "Entity Color Overlay", new NativeImage(16, 16, false));

    /** Fills the texture once and uploads it. */
    public OverlayTexture() {
        NativeImage pixels = texture.getPixels();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                pixels.setPixel(x, y, y < 8 ? 0xB2FF0000 : Math.round(255 * (1 - x / 20f)) << 24 | 0xFFFFFF);
            }
        }
        texture.upload();
    }

    public DynamicTexture texture() {
        return texture;
    }

    @Override
    public void close() {
        texture.close();
    }
}
