// Stand-in for renderpearl (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.renderpearl.api.textures;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture on the stand-in "GPU": the image last uploaded under a label. */
public class GpuTextureView {
    private final String label;
    private NativeImage image;

    public GpuTextureView(String label, NativeImage image) {
        this.label = label;
        this.image = image;
    }

    public String label() {
        return label;
    }

    public NativeImage image() {
        return image;
    }

    public void upload(NativeImage image) {
        this.image = image;
    }
}
