package dev.aurora.mixin;

import dev.aurora.gui.Notifications;
import dev.aurora.gui.background.MenuBackground;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the chosen menu background wherever a screen would draw the panorama, and skips the panorama then. */
@Mixin(Screen.class)
public abstract class ScreenMixin {

    @Shadow
    public int width;

    @Shadow
    public int height;

    @Inject(method = "extractPanorama", at = @At("HEAD"), cancellable = true)
    private void aurora$menuBackground(GuiGraphicsExtractor graphics, float a, CallbackInfo ci) {
        if (MenuBackground.render(graphics, this.width, this.height)) {
            ci.cancel();
        }
    }

    /** Aurora's toasts over the screen, as the game draws its own toasts last. */
    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("TAIL"))
    private void aurora$toasts(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a, CallbackInfo ci) {
        // Drawn at the tail, after the screen, its tooltip and subtitles, so toasts stay on top.
        Notifications.render(graphics);
    }
}
