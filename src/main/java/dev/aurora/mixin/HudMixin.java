/*
 * Wraps each extractTextureOverlay call inside Hud.extractCameraOverlays in a condition, and drops
 * a call only when its texture is the pumpkin blur and OverlaysModule asks for it to be hidden.
 * Returning false skips that single draw.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import dev.aurora.Aurora;
import dev.aurora.module.visual.OverlaysModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** No carved-pumpkin blur over the view (see {@link OverlaysModule#hidePumpkin}); other camera overlays stay. */
@Mixin(Hud.class)
public abstract class HudMixin {

    @WrapWithCondition(method = "extractCameraOverlays", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/Hud;extractTextureOverlay(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/resources/Identifier;F)V"))
    private boolean aurora$noPumpkin(final Hud hud, final GuiGraphicsExtractor graphics, final Identifier texture, final float alpha) {
        // The path test runs first, so the module lookup happens only for the pumpkin texture. Any
        // texture whose path does not end in pumpkinblur.png is drawn.
        return !(texture.getPath().endsWith("pumpkinblur.png") && Aurora.modules().get(OverlaysModule.class).hidePumpkin());
    }
}
