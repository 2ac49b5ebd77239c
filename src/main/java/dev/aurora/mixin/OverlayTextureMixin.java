package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.module.visual.HitColorModule;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Swaps the red hurt tint for {@link HitColorModule}'s colour. */
@Mixin(OverlayTexture.class)
public abstract class OverlayTextureMixin {

    @ModifyConstant(method = "setupOverlayColor", constant = @Constant(intValue = 0xB3FF0000))
    private int aurora$hurtColor(final int vanilla) {
        // The game builds its overlay before the mod starts.
        return Aurora.modules() == null ? vanilla : Aurora.modules().get(HitColorModule.class).color(vanilla);
    }
}
