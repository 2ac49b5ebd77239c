/*
 * Wraps submitFire in a pushPose/popPose pair and shifts the pose down by the OverlaysModule's
 * drop value. The fire overlay is drawn lower, while later rendering sees the pose unchanged.
 */
package dev.aurora.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.Aurora;
import dev.aurora.module.visual.OverlaysModule;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lowers the first-person fire overlay (see {@link OverlaysModule#fireDrop}). */
@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {

    @Inject(method = "submitFire", at = @At("HEAD"))
    private static void aurora$lowerFire(final PoseStack poseStack, final SubmitNodeCollector collector,
                                         final TextureAtlasSprite sprite, final CallbackInfo ci) {
        // The push runs unconditionally so that the pop at RETURN always has a matching push, even
        // when no shift is applied.
        poseStack.pushPose();
        final OverlaysModule overlays = Aurora.modules().get(OverlaysModule.class);
        // If the module is not registered, the drop is 0 and there is no shift.
        final float drop = overlays == null ? 0F : overlays.fireDrop();
        if (drop > 0F) {
            // A negative y moves the overlay down; a drop of 0.3 translates the pose by -0.3.
            poseStack.translate(0F, -drop, 0F);
        }
    }

    @Inject(method = "submitFire", at = @At("RETURN"))
    private static void aurora$restoreFire(final PoseStack poseStack, final SubmitNodeCollector collector,
                                           final TextureAtlasSprite sprite, final CallbackInfo ci) {
        poseStack.popPose();
    }
}
