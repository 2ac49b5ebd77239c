/*
 * Hooks three mouse handlers of every container screen into MouseTweaksModule. A click is reported
 * at the start of mouseClicked and vanilla still handles it; a release is reported after vanilla
 * has finished.
 */
package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.module.utility.MouseTweaksModule;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands container clicks and drags to {@link MouseTweaksModule}. */
@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {

    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void aurora$click(final MouseButtonEvent event, final boolean doubleClick,
                              final CallbackInfoReturnable<Boolean> cir) {
        Aurora.modules().get(MouseTweaksModule.class).onClick((AbstractContainerScreen<?>) (Object) this, event);
    }

    /**
     * When onDrag returns true, mouseDragged returns true at once and vanilla's drag code is
     * skipped; otherwise vanilla runs as usual.
     */
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void aurora$drag(final MouseButtonEvent event, final double dx, final double dy,
                             final CallbackInfoReturnable<Boolean> cir) {
        if (Aurora.modules().get(MouseTweaksModule.class).onDrag((AbstractContainerScreen<?>) (Object) this, event)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseReleased", at = @At("RETURN"))
    private void aurora$release(final MouseButtonEvent event, final CallbackInfoReturnable<Boolean> cir) {
        Aurora.modules().get(MouseTweaksModule.class).onRelease();
    }
}
