package dev.aurora.gui.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3x2f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a living entity as a head-focused portrait. The framing is solved from the entity's
 * bounding box so different mobs fill the box in a similar way.
 */
public final class EntityPortrait {

    private EntityPortrait() {
    }

    /**
     * Draws a living entity as a head-focused portrait inside the given box, framed around the
     * eye line.
     */
    public static void head(GuiGraphicsExtractor g, LivingEntity entity, float x, float y, float size, float partialTick) {
        Minecraft mc = Minecraft.getInstance();

        EntityRenderer<? super LivingEntity, ?> renderer = mc.getEntityRenderDispatcher().getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        // Portraits show the model only: no shadow pieces and a zero outline color keep world-only
        // extras out of the slot.
        state.shadowPieces.clear();
        state.outlineColor = 0;

        // Normalise the render state back to the base scale and a fixed pose, so the framing
        // below is computed against an unscaled, unrotated model.
        float modelScale = 1.0F;
        if (state instanceof LivingEntityRenderState living) {
            // A fixed body yaw and zeroed head angles make every portrait face the same way,
            // whatever the entity is doing.
            living.bodyRot = 208.0F;
            living.yRot = 0.0F;
            living.xRot = 0.0F;

            // A zero or negative scale would break the divisions below, so it counts as 1.
            modelScale = living.scale <= 0.0F ? 1.0F : living.scale;
            living.boundingBoxWidth /= modelScale;
            living.boundingBoxHeight /= modelScale;
            living.scale = 1.0F;
        }

        // The box and eye height are divided by the same scale, so they match the model reset to
        // scale 1 above.
        float width = entity.getBbWidth() / modelScale;
        float height = entity.getBbHeight() / modelScale;
        float eye = entity.getEyeHeight() / modelScale;

        // Size of the visible frame in blocks, clamped between half a block and three blocks.
        float frame = Math.max(0.5F, Math.min(3.0F, Math.min(width, height) * 0.95F));
        // Focus slightly above the eyes, but keep the frame within the model's height.
        float focus = Math.min(eye + frame * 0.1F, height - frame * 0.42F);
        // The focus is never below half the frame, so the frame's lower edge stays at or above the
        // feet; this floor wins over the height cap on short models. Example: width 0.6, height
        // 1.8, eye 1.62 gives frame 0.57 and focus min(1.677, 1.5606) = 1.5606.
        focus = Math.max(focus, frame * 0.5F);

        // Project the slot's corners through the current pose and hand the entity renderer its
        // integer pixel bounds directly.
        Matrix3x2f m = g.pose();
        float sx0 = m.m00() * x + m.m10() * y + m.m20();
        float sy0 = m.m01() * x + m.m11() * y + m.m21();
        float sx1 = m.m00() * (x + size) + m.m10() * (y + size) + m.m20();
        float sy1 = m.m01() * (x + size) + m.m11() * (y + size) + m.m21();

        // Min and max are taken because a flipping pose can swap the projected corners.
        int x0 = Math.round(Math.min(sx0, sx1));
        int y0 = Math.round(Math.min(sy0, sy1));
        int x1 = Math.round(Math.max(sx0, sx1));
        int y1 = Math.round(Math.max(sy0, sy1));
        // A slot under two pixels on either axis has nothing worth drawing.
        if (x1 - x0 < 2 || y1 - y0 < 2) {
            return;
        }
        // The renderer only sees the pixel-rounded bounds, so the scale is derived from the
        // rounded size.
        float pixelsPerBlock = (x1 - x0) / frame;

        // A half turn about Z composed with an 8-degree downward camera tilt; the camera
        // quaternion is also passed on by itself.
        var rotation = new Quaternionf().rotateZ((float) Math.PI);
        var camera = new Quaternionf().rotateX((float) Math.toRadians(-8.0));
        rotation.mul(camera);

        g.entity(state, pixelsPerBlock, new Vector3f(0.0F, focus, 0.0F), rotation, camera, x0, y0, x1, y1);
    }
}
