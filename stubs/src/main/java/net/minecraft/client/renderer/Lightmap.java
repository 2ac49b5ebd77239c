// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** How bright each pair of block and sky light levels (0..15) is drawn, lifted by the gamma option. */
public class Lightmap {
    private final Minecraft minecraft;
    private final float[] brightness = new float[16 * 16];

    public Lightmap(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Once a frame: dark levels fall off steeply; gamma lifts them toward full brightness. */
    public void updateLightTexture(float partialTick) {
        // Ignores time of day, effects and partialTick, unlike Minecraft's lightmap.
        double gamma = minecraft.options.gamma().get();
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                float level = Math.max(block, sky) / 15f;
                float curve = level / (4f - 3f * level);
                float lifted = 1f - (float) Math.pow(1f - curve, 4);
                brightness[sky * 16 + block] = Mth.clamp(Mth.lerp((float) gamma, curve, lifted), 0f, 1f);
            }
        }
    }

    public float brightness(int blockLight, int skyLight) {
        return brightness[skyLight * 16 + blockLight];
    }
}
