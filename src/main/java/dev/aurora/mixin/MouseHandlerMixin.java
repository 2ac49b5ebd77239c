/*
 * Hooks MouseHandler in three places. Two wrappers sit on the same LocalPlayer.turn call in
 * turnPlayer. One sends the mouse delta to FreelookModule instead of the player while freelook is
 * active; the other scales the delta by ZoomModule.mouseFactor. Wheel input is offered to
 * ZoomModule at the start of onScroll. Each button press is counted by CpsTracker before mouse
 * binds are checked.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.Aurora;
import dev.aurora.module.visual.FreelookModule;
import dev.aurora.module.visual.ZoomModule;
import dev.aurora.util.CpsTracker;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse input hooks: freelook, zoom sensitivity and wheel, counting clicks, mouse command binds. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @WrapOperation(method = "turnPlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void aurora$turn(final LocalPlayer player, final double dx, final double dy, final Operation<Void> original) {
        FreelookModule freelook = Aurora.modules().get(FreelookModule.class);
        // While freelook is active, the player is not turned at all; the module's own yaw and
        // pitch take the delta instead.
        if (freelook.active()) {
            freelook.turn(dx, dy);
        } else {
            original.call(player, dx, dy);
        }
    }

    /**
     * MixinExtras chains this with aurora$turn on the same call. The factor scales whatever delta
     * reaches this wrapper: a factor of 0.5 turns dx 10 into 5.
     */
    @WrapOperation(method = "turnPlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void aurora$zoomSensitivity(final LocalPlayer player, final double dx, final double dy, final Operation<Void> original) {
        double factor = Aurora.modules().get(ZoomModule.class).mouseFactor();
        original.call(player, dx * factor, dy * factor);
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void aurora$zoomScroll(final long window, final double xOffset, final double yOffset, final CallbackInfo ci) {
        // This only happens with no screen open. Cancelling stops the game's own handling of that
        // wheel step, such as changing the hotbar slot, but only when ZoomModule reports that it
        // used the scroll.
        if (Minecraft.getInstance().gui.screen() == null && Aurora.modules().get(ZoomModule.class).onScroll(yOffset)) {
            ci.cancel();
        }
    }

    @Inject(method = "onButton", at = @At("HEAD"))
    private void aurora$press(final long window, final MouseButtonInfo info, final int action, final CallbackInfo ci) {
        if (action == KeyboardHandler.PRESS) {
            // Clicks are counted even while a screen is open; only the bind check below waits
            // until no screen is open.
            CpsTracker.click(info.button());
            if (Minecraft.getInstance().gui.screen() == null) {
                // The button number becomes an InputConstants key of type MOUSE, so mouse binds
                // are matched the same way as keys.
                Aurora.onBindPress(InputConstants.Type.MOUSE.getOrCreate(info.button()));
            }
        }
    }
}
