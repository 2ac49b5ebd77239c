// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("gui", false);
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured", true);
}
