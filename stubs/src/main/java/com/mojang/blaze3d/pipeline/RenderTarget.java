// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;

/** The picture a frame was drawn into; the host puts each frame it paints here. */
public class RenderTarget {
    private NativeImage image;

    public RenderTarget(int width, int height) {
        image = new NativeImage(width, height, true);
    }

    public void setImage(NativeImage image) {
        this.image = image;
    }

    public NativeImage image() {
        return image;
    }
}
