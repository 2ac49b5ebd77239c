// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;

import org.joml.Quaternionf;

import org.jspecify.annotations.Nullable;

/**
 * Renders frames: {@link #render} runs the level pass while in a world ({@link #renderLevel}: light, camera, level
 * submits, and in first person the held items), then extracts the GUI into {@link #guiRenderState}. Both stay
 * readable until the next frame, for the host to show.
 */
public class GameRenderer {
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft minecraft;
    private final Camera mainCamera;
    private final Lightmap lightmap;
    private final LevelRenderer levelRenderer = new LevelRenderer(this);
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final ScreenEffectRenderer screenEffectRenderer;
    private final OverlayTexture overlayTexture = new OverlayTexture();
    public final GuiRenderState guiRenderState = new GuiRenderState();
    private @Nullable SubmitNodeCollector levelSubmits;
    private @Nullable LevelRenderState levelState;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.mainCamera = new Camera(minecraft);
        this.lightmap = new Lightmap(minecraft);
        this.screenEffectRenderer = new ScreenEffectRenderer(minecraft);
    }

    /** One frame: the level pass while in a world, then the HUD, the open screen and deferred tooltips. */
    public void render(DeltaTracker deltaTracker) {
        levelState = null;
        levelSubmits = minecraft.level == null ? null : renderLevel(deltaTracker, minecraft.crosshairPickBlock == null ? null
                : new BlockOutlineRenderState(minecraft.crosshairPickBlock, false, false, Shapes.create(new AABB(0, 0, 0, 1, 1, 1))));
        guiRenderState.reset();
        Window window = minecraft.getWindow();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft, guiRenderState,
                (int) minecraft.mouseHandler.getScaledXPos(window), (int) minecraft.mouseHandler.getScaledYPos(window));
        minecraft.gui.extractRenderState(graphics, deltaTracker);
        graphics.extractDeferredElements();
    }

    /** What the last frame's level pass submitted; null when no world was drawn. */
    public @Nullable SubmitNodeCollector levelSubmits() {
        return levelSubmits;
    }

    /** The last frame's level state (entities and block entities drawn); null when no world was drawn. */
    public @Nullable LevelRenderState levelState() {
        return levelState;
    }

    public SubmitNodeCollector renderLevel(DeltaTracker deltaTracker, @Nullable BlockOutlineRenderState outline) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        lightmap.updateLightTexture(partialTick);
        mainCamera.update(partialTick);
        LevelRenderState state = levelRenderer.extractLevel(mainCamera, outline);
        levelState = state;
        SubmitNodeCollector collector = new SubmitNodeCollector();
        levelRenderer.submitLevel(state, new PoseStack(), collector);
        if (minecraft.player != null && minecraft.options.getCameraType().isFirstPerson()) {
            PoseStack hands = new PoseStack();
            bobHurt(state.cameraRenderState, hands);
            // Always full light; Minecraft uses the light at the player's position.
            itemInHandRenderer.renderHandsWithItems(partialTick, hands, collector, minecraft.player, FULL_BRIGHT);
            screenEffectRenderer.submit(new PoseStack(), collector);
        }
        return collector;
    }

    /** A hurt camera entity tilts the view sideways, back upright as its hurt time runs out. */
    private void bobHurt(CameraRenderState cameraState, PoseStack poseStack) {
        if (minecraft.getCameraEntity() instanceof LivingEntity living && living.hurtTime > 0) {
            float left = Math.max(0f, living.hurtTime - minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true)) / 10f;
            poseStack.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(-12f * left)));
        }
    }

    public OverlayTexture overlayTexture() {
        return overlayTexture;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public Lightmap lightmap() {
        return lightmap;
    }

    public boolean useImprovedTransparency() {
        return minecraft.options.improvedTransparency().get();
    }
}
