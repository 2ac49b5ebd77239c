/*
 * Intercepts two blit overloads at their start. When VanillaStyle reports that it drew the sprite
 * or texture, by returning true, vanilla's blit is cancelled; otherwise it draws as usual.
 */
package dev.aurora.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.aurora.gui.VanillaStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** With {@code vanilla_style} on, vanilla's widget sprites and menu textures are drawn as Aurora's shapes instead. */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsExtractorMixin {

    @Inject(method = "blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void aurora$sprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color, CallbackInfo ci) {
        // The sprite hook passes the size and the tint colour as given.
        if (VanillaStyle.sprite((GuiGraphicsExtractor) (Object) this, sprite, x, y, width, height, color)) {
            ci.cancel();
        }
    }

    @Inject(method = "blit(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void aurora$texture(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                                int uWidth, int vHeight, int textureWidth, int textureHeight, int color, CallbackInfo ci) {
        // The texture hook passes corner coordinates and not a size: x 10 with width 200 gives a
        // right edge of 210; UVs and colour are not passed on.
        if (VanillaStyle.texture((GuiGraphicsExtractor) (Object) this, texture, x, y, x + width, y + height)) {
            ci.cancel();
        }
    }
}
