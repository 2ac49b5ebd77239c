package dev.aurora.gui.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.phys.Vec3;

/**
 * Draws debug geometry inside the world's render pass, anchored at a world position, so
 * positions and sizes are real world coordinates — fixed to the anchor, correct perspective,
 * unaffected by the GUI scale. The counterpart to {@link Render2D} for everything in the world.
 */
public final class World3D {

    private World3D() {
    }

    /**
     * Submits world-space geometry: {@code origin} is the world anchor and {@code camera} the
     * world-render camera position, so the pose lands on the anchor in view.
     */
    public static void submit(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera, Vec3 origin, Builder builder) {
        poseStack.pushPose();
        // Geometry is placed relative to the camera. Example: camera (100, 64, 100) and origin
        // (102, 65, 100) translate by (2, 1, 0).
        poseStack.translate(origin.x - camera.x, origin.y - camera.y, origin.z - camera.z);

        // The builder works in local units around the anchor, through the pose pushed here.
        collector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), builder::build);

        // Restores the caller's stack to its state before the push.
        poseStack.popPose();
    }

    /** Emits one quad in local space from four colored corners. */
    public static void quad(VertexConsumer b, PoseStack.Pose pose, float x0, float y0, float z0, int c0, float x1, float y1, float z1, int c1, float x2, float y2, float z2, int c2, float x3, float y3, float z3, int c3) {
        // Corners are emitted in the order given, so callers must list all four in a consistent
        // winding around the quad.
        b.addVertex(pose, x0, y0, z0).setColor(c0);
        b.addVertex(pose, x1, y1, z1).setColor(c1);
        b.addVertex(pose, x2, y2, z2).setColor(c2);
        b.addVertex(pose, x3, y3, z3).setColor(c3);
    }

    @FunctionalInterface
    public interface Builder {
        void build(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
