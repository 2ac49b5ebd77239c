// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTextureView textureView;

    public GpuTextureView getTextureView() {
        return textureView;
    }

    @Override
    public void close() {
        textureView = null;
    }
}
