// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;

/**
 * Collects what the level pass submits: custom geometry and shape outlines are built at once into vertex lists
 * (outlines as line pairs), items are kept with the pose they were submitted at.
 */
public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Geometry(RenderType type, BufferBuilder buffer) {
    }

    public record Outline(RenderType type, BufferBuilder lines, float width, boolean translucent) {
    }

    public record ItemSubmit(Matrix4f pose, ItemStack stack, int light) {
    }

    public final List<Geometry> submitted = new ArrayList<>();
    public final List<Outline> outlines = new ArrayList<>();
    public final List<ItemSubmit> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poseStack.last(), buffer);
        submitted.add(new Geometry(type, buffer));
    }

    /** The twelve edges of every box of the shape, in the pose's space. */
    public void submitShapeOutline(PoseStack poseStack, VoxelShape shape, RenderType type, int color, float width,
                                   boolean translucent) {
        BufferBuilder lines = new BufferBuilder();
        PoseStack.Pose pose = poseStack.last();
        // Twelve edges per box, so shared ones are drawn twice; Minecraft draws each edge of the
        // shape once.
        for (AABB box : shape.toAabbs()) {
            double[] xs = {box.minX, box.maxX};
            double[] ys = {box.minY, box.maxY};
            double[] zs = {box.minZ, box.maxZ};
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    edge(lines, pose, color, xs[0], ys[i], zs[j], xs[1], ys[i], zs[j]);
                    edge(lines, pose, color, xs[i], ys[0], zs[j], xs[i], ys[1], zs[j]);
                    edge(lines, pose, color, xs[i], ys[j], zs[0], xs[i], ys[j], zs[1]);
                }
            }
        }
        outlines.add(new Outline(type, lines, width, translucent));
    }

    private static void edge(BufferBuilder lines, PoseStack.Pose pose, int color,
                             double x0, double y0, double z0, double x1, double y1, double z1) {
        lines.addVertex(pose, (float) x0, (float) y0, (float) z0).setColor(color);
        lines.addVertex(pose, (float) x1, (float) y1, (float) z1).setColor(color);
    }

    public void submitItem(PoseStack poseStack, ItemStack stack, int light) {
        items.add(new ItemSubmit(new Matrix4f(poseStack.last().pose()), stack, light));
    }
}
