/*
 * Wraps the OptionInstance.get() call in Lightmap.updateLightTexture. The brightness option is
 * read through the original call, and whatever FullbrightModule.gamma returns for it goes back
 * instead: 16.0 while that module is on, otherwise the option's own value.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.aurora.Aurora;
import dev.aurora.module.visual.FullbrightModule;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.renderer.Lightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Feeds the lightmap Fullbright's gamma, which may go past the brightness slider's top. */
@Mixin(Lightmap.class)
public abstract class LightmapMixin {

    @WrapOperation(method = "updateLightTexture",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;"))
    private Object aurora$gamma(final OptionInstance<?> gamma, final Operation<Object> original) {
        // The original result is unboxed as a Double for the module, and the double it returns is
        // boxed back into the Object the caller expects.
        return Aurora.modules().get(FullbrightModule.class).gamma((Double) original.call(gamma));
    }
}
