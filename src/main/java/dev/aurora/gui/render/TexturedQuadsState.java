package dev.aurora.gui.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

/**
 * A batch of colored, textured quads submitted as one GUI element — four corners each of x/y,
 * u/v and color. Drawn with the stock textured-GUI pipeline.
 */
record TexturedQuadsState(Matrix3x2f pose, TextureSetup textureSetup, float[] data, int[] colors, int vertexCount,
                          @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds) implements GuiElementRenderState {

    @Override
    public void buildVertices(VertexConsumer consumer) {
        for (int i = 0; i < this.vertexCount; i++) {
            int o = i * 4;
            // Reads the x, y, u, v layout FontRenderer.put writes, with one color per vertex and
            // only vertexCount vertices.
            consumer.addVertexWith2DPose(this.pose, this.data[o], this.data[o + 1]).setUv(this.data[o + 2], this.data[o + 3]).setColor(this.colors[i]);
        }
    }

    @Override
    public RenderPipeline pipeline() {
        // The texture comes from the textureSetup component, so each batch samples exactly one
        // atlas page.
        return RenderPipelines.GUI_TEXTURED;
    }
}
