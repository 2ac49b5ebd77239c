package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.aurora.Aurora;
import dev.aurora.module.visual.FreelookModule;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Mouse input hooks: looking around while freelook is held. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @WrapOperation(method = "turnPlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void aurora$turn(final LocalPlayer player, final double dx, final double dy, final Operation<Void> original) {
        FreelookModule freelook = Aurora.modules().get(FreelookModule.class);
        if (freelook.active()) {
            freelook.turn(dx, dy);
        } else {
            original.call(player, dx, dy);
        }
    }
}
