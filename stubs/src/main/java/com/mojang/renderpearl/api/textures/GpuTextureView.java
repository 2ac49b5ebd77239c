// Stand-in for renderpearl (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.renderpearl.api.textures;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture on the stand-in "GPU": the image last uploaded. */
public class GpuTextureView {
    private NativeImage image;

    public GpuTextureView(NativeImage image) {
        this.image = image;
    }

    public NativeImage image() {
        return image;
    }

    public void upload(NativeImage image) {
        this.image = image;
    }
}
