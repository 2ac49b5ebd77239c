/*
 * Cancels bobHurt when the overlays module hides the hurt camera and the camera entity exists and
 * is alive. A dead or missing entity lets vanilla run, so the death tilt stays.
 */
package dev.aurora.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.Aurora;
import dev.aurora.module.visual.OverlaysModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No hurt-camera tilt (see {@link OverlaysModule#hideHurtCam}); the death tilt stays. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    private void aurora$noHurtCam(final CameraRenderState cameraState, final PoseStack poseStack, final CallbackInfo ci) {
        final var entity = Minecraft.getInstance().getCameraEntity();
        // isAlive is checked, so the hurt tilt is skipped only while alive and vanilla still draws
        // the tilt once the entity has died.
        if (Aurora.modules().get(OverlaysModule.class).hideHurtCam() && entity != null && entity.isAlive()) {
            ci.cancel();
        }
    }
}
