// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.rendertype;

/** The render types the level pass submits with, by name. */
public class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType LINES_TRANSLUCENT = new RenderType("lines_translucent");
    private static final RenderType LINES_TRANSLUCENT_NO_DEPTH_WRITE = new RenderType("lines_translucent_no_depth_write");
    private static final RenderType FIRE_SCREEN_EFFECT = new RenderType("fire_screen_effect");

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType linesTranslucent() {
        return LINES_TRANSLUCENT;
    }

    public static RenderType linesTranslucentNoDepthWrite() {
        return LINES_TRANSLUCENT_NO_DEPTH_WRITE;
    }

    public static RenderType fireScreenEffect() {
        return FIRE_SCREEN_EFFECT;
    }
}
