// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** How textures are sampled. */
public enum TextureFilteringMethod {
    NONE, RGSS, ANISOTROPIC
}
