/*
 * For each entity the level lists for rendering, draws its bounding box as a line outline through
 * the given collector. The box is placed at the entity's position interpolated by partialTick,
 * relative to the camera. The camera's own entity is left out in first person. Colour and line
 * width come from the two settings.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.module.Category;
import dev.aurora.setting.ColorSetting;
import dev.aurora.setting.NumberSetting;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

/** Outlines the bounding box of every entity around you (yourself only in third person). */
public final class HitboxesModule extends dev.aurora.module.Module {

    private final ColorSetting color = add(new ColorSetting("color", 0xCCFFFFFF, true));
    /**
     * Line width in pixels, from 1 to 6 in half steps; the default is 2.
     */
    private final NumberSetting width = add(new NumberSetting("width", 2, 1, 6, 0.5).suffix("px"));

    public HitboxesModule() {
        super("hitboxes", Category.VISUAL, Items.TARGET, false);
    }

    public void render(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camera, float partialTick) {
        // Without a level there are no entities to outline.
        if (mc.level == null) {
            return;
        }
        for (Entity entity : mc.level.entitiesForRendering()) {
            // The camera entity is skipped only in first person; in any other camera mode it is
            // outlined like every other entity.
            if (entity == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) {
                continue;
            }
            // Interpolates between the previous tick's position and the current one: partialTick
            // 0.25 with xo 10 and x 12 gives 10.5.
            double x = Mth.lerp(partialTick, entity.xo, entity.getX());
            double y = Mth.lerp(partialTick, entity.yo, entity.getY());
            double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
            // Moves the box relative to the entity's current position so it can be placed at the
            // interpolated spot. A box from 9.7 to 10.3 on an entity at 10 becomes -0.3 to 0.3.
            AABB box = entity.getBoundingBox().move(-entity.getX(), -entity.getY(), -entity.getZ());
            // Push and pop keep each entity's translation from carrying over into the next.
            poseStack.pushPose();
            // Positions are drawn relative to the camera, so the camera position is subtracted
            // from the interpolated world position.
            poseStack.translate(x - camera.x, y - camera.y, z - camera.z);
            collector.submitShapeOutline(poseStack, Shapes.create(box), RenderTypes.lines(), color.color(),
                    width.floatValue(), false);
            poseStack.popPose();
        }
    }
}
