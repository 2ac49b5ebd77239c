/*
 * After PauseScreen.init, PauseMenu.layout rearranges the screen's widgets when the pause menu is
 * enabled, and its result is kept on this screen instance. At the start of each
 * extractRenderState, PauseMenu.decorate draws that kept layout, if any, so its cards end up
 * beneath the buttons drawn afterwards.
 */
package dev.aurora.mixin;

import dev.aurora.gui.screen.PauseMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** With {@code pause_menu} on, lays the pause menu out as Aurora's left column and draws its cards under the buttons. */
@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    @Shadow
    private @Nullable Button disconnectButton;

    /**
     * Null means the vanilla layout is in use. The field is set again on every init, so it matches
     * the widgets of the latest layout.
     */
    @Unique
    private PauseMenu.@Nullable Layout aurora$layout;

    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void aurora$layout(CallbackInfo ci) {
        // Running at TAIL means every vanilla button already exists. The disconnect button may be
        // null, and addRenderableWidget lets the layout add widgets of its own.
        aurora$layout = PauseMenu.enabled() ? PauseMenu.layout(this, children(), disconnectButton, this::addRenderableWidget) : null;
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void aurora$decorate(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a, CallbackInfo ci) {
        if (aurora$layout != null) {
            PauseMenu.decorate(graphics, this, aurora$layout, mouseX, mouseY);
        }
    }
}
