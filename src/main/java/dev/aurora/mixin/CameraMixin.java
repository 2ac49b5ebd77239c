/*
 * Bends two camera values: while freelook is active, the rotation set in alignWithEntity takes the
 * freelook yaw and pitch in place of the entity's. The computed field of view is divided by the
 * zoom module's divisor.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.aurora.Aurora;
import dev.aurora.module.visual.FreelookModule;
import dev.aurora.module.visual.ZoomModule;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Camera hooks: the freelook angles while freelook is held, the narrower view while zooming. */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @WrapOperation(method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"))
    private void aurora$freelook(final Camera camera, final float yaw, final float pitch, final Operation<Void> original) {
        FreelookModule freelook = Aurora.modules().get(FreelookModule.class);
        if (freelook.active()) {
            original.call(camera, freelook.yaw(), freelook.pitch());
        } else {
            original.call(camera, yaw, pitch);
        }
    }

    @ModifyReturnValue(method = "calculateFov", at = @At("RETURN"))
    private float aurora$zoom(final float fov) {
        // A divisor of 1 leaves the field of view as it is; 70 divided by 4 gives 17.5, which is a
        // narrower view.
        return fov / Aurora.modules().get(ZoomModule.class).fovDivisor();
    }
}
