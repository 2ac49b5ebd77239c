package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.aurora.Aurora;
import dev.aurora.module.visual.FreelookModule;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Points the camera along the freelook angles instead of the player's while freelook is held. */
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
}
