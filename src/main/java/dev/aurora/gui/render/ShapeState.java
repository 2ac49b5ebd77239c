/*
 * Carries untextured, colored 2D vertices for the GUI render state. xy holds two floats per vertex
 * and colors holds one ARGB int per vertex, and buildVertices emits only the first vertexCount of
 * them through pose.
 */
package dev.aurora.gui.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

/** Untextured colored vertices drawn with the plain GUI pipeline. */
record ShapeState(Matrix3x2f pose, float[] xy, int[] colors, int vertexCount, @Nullable ScreenRectangle scissorArea,
                  @Nullable ScreenRectangle bounds) implements GuiElementRenderState {

    @Override
    public void buildVertices(VertexConsumer consumer) {
        for (int i = 0; i < this.vertexCount; i++) {
            // Vertex i takes its x from xy[2i] and its y from xy[2i+1], so vertex 3 uses xy[6] and
            // xy[7].
            consumer.addVertexWith2DPose(this.pose, this.xy[i * 2], this.xy[i * 2 + 1]).setColor(this.colors[i]);
        }
    }

    @Override
    public RenderPipeline pipeline() {
        return RenderPipelines.GUI;
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }
}
