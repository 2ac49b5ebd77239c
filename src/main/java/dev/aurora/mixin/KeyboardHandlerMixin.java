/*
 * Hooks KeyboardHandler.keyPress in two ways. At its start, fresh key presses are forwarded to
 * Aurora.onKeyPress while no screen is open. Separately, the callback the game gives
 * Screenshot.grab is replaced by whatever ScreenshotsModule.wrap returns, while the grab itself
 * runs unchanged.
 */
package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.module.utility.ScreenshotsModule;

import java.util.function.Consumer;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keyboard hooks: module keybinds and command binds in game, the screenshot callback. */
@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {

    @Inject(method = "keyPress", at = @At("HEAD"))
    private void aurora$keyPress(final long window, final int action, final KeyEvent event, final CallbackInfo ci) {
        // Only PRESS actions count, so repeats and releases never trigger a bind. While a screen
        // is open, the key is left to that screen.
        if (action == KeyboardHandler.PRESS && Minecraft.getInstance().gui.screen() == null) Aurora.onKeyPress(event.key());
    }

    /**
     * Index 2 is grab's Consumer<Component> argument, the callback that receives the screenshot's
     * result message.
     */
    @ModifyArg(method = "keyPress", index = 2, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Screenshot;grab(Ljava/io/File;Lcom/mojang/blaze3d/pipeline/RenderTarget;Ljava/util/function/Consumer;)V"))
    private Consumer<Component> aurora$screenshot(final Consumer<Component> callback) {
        return ScreenshotsModule.wrap(callback);
    }
}
