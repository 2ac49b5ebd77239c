// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
