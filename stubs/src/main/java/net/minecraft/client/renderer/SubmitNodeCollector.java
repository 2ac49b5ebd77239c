// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Collects what the level pass submits; custom geometry is built at once into a vertex list. */
public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Geometry(RenderType type, BufferBuilder buffer) {
    }

    public final List<Geometry> submitted = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poseStack.last(), buffer);
        submitted.add(new Geometry(type, buffer));
    }
}
