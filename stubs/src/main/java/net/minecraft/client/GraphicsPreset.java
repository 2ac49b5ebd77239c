// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

/** The video settings preset; CUSTOM once single options were changed. */
public enum GraphicsPreset {
    FAST, FANCY, FABULOUS, CUSTOM
}
