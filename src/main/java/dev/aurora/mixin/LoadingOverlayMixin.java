/*
 * While LoadingScreens.enabled() is true, three calls in LoadingOverlay.extractRenderState change.
 * The first fill is turned into a call to LoadingScreens.splash, and the logo blit and progress
 * bar calls are dropped. While it is false, all three run as usual. The splash gets the fill's
 * size, the fade read from the fill colour and the overlay's own progress.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.aurora.gui.screen.LoadingScreens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Draws Aurora's launch splash in place of the loading overlay's backdrop, logo and bar; the overlay keeps its own
 * fades and finishing. The backdrop's alpha is the overlay's fade.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    /**
     * Shadowed so the splash can show the same progress the vanilla bar would have drawn.
     */
    @Shadow
    private float currentProgress;

    /**
     * ordinal = 0 limits this to the first fill in the method, the backdrop; any later fill is
     * left alone.
     */
    @WrapOperation(method = "extractRenderState",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V", ordinal = 0))
    private void aurora$splash(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color, Operation<Void> original) {
        if (!LoadingScreens.enabled()) {
            original.call(graphics, x0, y0, x1, y1, color);
            return;
        }
        // The top byte of the fill colour is its alpha. A colour of 0x80RRGGBB gives 128 / 255 ≈
        // 0.50. The unsigned shift keeps the byte within 0 to 255, where a signed shift would turn
        // alpha above 127 negative.
        float alpha = (color >>> 24) / 255f;
        // Width and height come from the fill's corners. The splash also gets 1 - alpha, so at
        // alpha 1 that second value is 0, and at alpha 0.5 both are 0.5.
        LoadingScreens.splash(graphics, x1 - x0, y1 - y0, alpha, 1f - alpha, currentProgress);
    }

    @WrapWithCondition(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V"))
    private boolean aurora$logo(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                                int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        // This must stay the same test as in aurora$splash, so the vanilla logo is dropped exactly
        // when the splash is drawn.
        return !LoadingScreens.enabled();
    }

    @WrapWithCondition(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/LoadingOverlay;drawProgressBar(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIIIF)V"))
    private boolean aurora$bar(LoadingOverlay overlay, GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, float fade) {
        // This uses the same test again, so the vanilla progress bar disappears together with the
        // logo.
        return !LoadingScreens.enabled();
    }
}
