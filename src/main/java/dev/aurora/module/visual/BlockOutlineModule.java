/*
 * Draws the block-selection outline in a configurable colour and width. When fill is on, a
 * translucent box is first submitted for each AABB of the targeted shape, six quads per box. The
 * outline itself is always submitted afterwards.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.gui.render.World3D;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ColorSetting;
import dev.aurora.setting.NumberSetting;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * Restyles the block-selection outline, with an optional translucent face fill
 * over the boxes of the targeted shape.
 *
 * <p>The line rendering itself is Mojang's {@code submitShapeOutline}, given the
 * state's translucency flag.
 */
public final class BlockOutlineModule extends dev.aurora.module.Module {
    /**
     * Defaults are ARGB with partly transparent alpha; the fill colour's alpha is much lower than
     * the outline's.
     */
    private final ColorSetting color = add(new ColorSetting("color", 0xE6A78BFA, true));
    private final NumberSetting width = add(
            new NumberSetting("width", 3, 1, 8, 0.5).suffix("px"));
    private final BooleanSetting fill = add(new BooleanSetting("fill", true));
    private final ColorSetting fillColor = (ColorSetting) add(new ColorSetting("fill_color", 0x2EA78BFA, true))
            .visibleWhen(fill::on);

    public BlockOutlineModule() {
        super("block_outline", Category.VISUAL, Items.GLASS, true);
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, BlockOutlineRenderState state,
                       boolean improvedTransparency) {
        if (fill.on()) {
            int c = fillColor.color();
            // The colour is read once into c before the lambda, so every quad of this submission
            // uses the same value.
            collector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, buffer) -> {
                for (AABB box : state.shape().toAabbs()) {
                    // Inflating by 0.002 moves the fill faces just off the block surfaces; a full
                    // block spanning 0 to 1 becomes -0.002 to 1.002 on each axis.
                    AABB b = box.inflate(0.002);
                    float x0 = (float) b.minX, y0 = (float) b.minY, z0 = (float) b.minZ;
                    float x1 = (float) b.maxX, y1 = (float) b.maxY, z1 = (float) b.maxZ;
                    // Each quad lists its four corners in order around one face, and the trailing
                    // comment names that face; changing a coordinate here changes which face is
                    // drawn.
                    World3D.quad(buffer, pose, x0, y0, z0, c, x1, y0, z0, c, x1, y0, z1, c, x0, y0, z1, c); // down
                    World3D.quad(buffer, pose, x0, y1, z0, c, x0, y1, z1, c, x1, y1, z1, c, x1, y1, z0, c); // up
                    World3D.quad(buffer, pose, x0, y0, z0, c, x0, y1, z0, c, x1, y1, z0, c, x1, y0, z0, c); // north
                    World3D.quad(buffer, pose, x0, y0, z1, c, x1, y0, z1, c, x1, y1, z1, c, x0, y1, z1, c); // south
                    World3D.quad(buffer, pose, x0, y0, z0, c, x0, y0, z1, c, x0, y1, z1, c, x0, y1, z0, c); // west
                    World3D.quad(buffer, pose, x1, y0, z0, c, x1, y1, z0, c, x1, y1, z1, c, x1, y0, z1, c); // east
                }
            });
        }
        // With improvedTransparency the lines use the variant that does not write depth; colour
        // and width come straight from the settings.
        collector.submitShapeOutline(poseStack, state.shape(),
                improvedTransparency ? RenderTypes.linesTranslucentNoDepthWrite() : RenderTypes.linesTranslucent(),
                color.color(), width.floatValue(), state.isTranslucent());
    }
}
