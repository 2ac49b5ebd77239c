// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The level pass: takes the camera and the entities and block entities to draw into this frame's level state, then
 * collects what is drawn in camera-relative space - the outline of the block looked at, and what mods submit
 * (Fabric's level render events).
 */
public class LevelRenderer {
    private final GameRenderer gameRenderer;

    public LevelRenderer(GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
    }

    /**
     * This stub puts only the camera, the visible entities, the block entities and the block
     * outline into the state, while Minecraft's own level pass also extracts and draws terrain,
     * sky and weather.
     */
    public LevelRenderState extractLevel(Camera camera, @Nullable BlockOutlineRenderState outline) {
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera.position();
        state.cameraRenderState.yRot = camera.yRot();
        state.cameraRenderState.xRot = camera.xRot();
        state.blockOutlineRenderState = outline;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);
            Vec3 cam = camera.position();
            Frustum frustum = new Frustum(cam, camera.forward());
            EntityRenderDispatcher entities = minecraft.getEntityRenderDispatcher();
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                boolean self = entity == minecraft.getCameraEntity() && minecraft.options.getCameraType().isFirstPerson();
                if (!self && entities.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) {
                    state.entityRenderStates.add(entities.getRenderer(entity).createRenderState(entity, partialTick));
                }
            }
            for (BlockEntity blockEntity : minecraft.level.blockEntities()) {
                BlockEntityRenderState drawn = minecraft.getBlockEntityRenderDispatcher().tryExtractRenderState(blockEntity, partialTick);
                if (drawn != null) {
                    state.blockEntityRenderStates.add(drawn);
                }
            }
        }
        return state;
    }

    public void submitLevel(LevelRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        LevelRenderContext context = new LevelRenderContext(state, poseStack, collector);
        submitBlockOutline(context);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
    }

    private void submitBlockOutline(LevelRenderContext context) {
        BlockOutlineRenderState outline = context.levelState().blockOutlineRenderState;
        if (outline == null || !LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, outline)) {
            return;
        }
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        poseStack.translate(outline.pos().getX() - camera.x, outline.pos().getY() - camera.y,
                outline.pos().getZ() - camera.z);
        context.submitNodeCollector().submitShapeOutline(poseStack, outline.shape(),
                gameRenderer.useImprovedTransparency() ? RenderTypes.linesTranslucentNoDepthWrite() : RenderTypes.linesTranslucent(),
                outline.highContrast() ? 0xFF000000 : 0x66000000, 1f, outline.isTranslucent());
        poseStack.popPose();
    }
}
