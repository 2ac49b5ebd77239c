// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.function.Supplier;

/** A texture whose pixels the caller changes and re-uploads. */
public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        // Label ignored; the game names the GPU texture.
        this.pixels = pixels;
        this.textureView = new GpuTextureView(pixels);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        textureView.upload(pixels);
    }

    /** Frees the texture and its image. */
    @Override
    public void close() {
        super.close();
        pixels.close();
    }
}
