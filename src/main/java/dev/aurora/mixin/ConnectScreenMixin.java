/*
 * Restyles the connecting screen while LoadingScreens is enabled: vanilla's centred status text is
 * suppressed, a status card and tip line are drawn after the rest of the frame, and the background
 * is replaced. The shadowed status field supplies the card headline, and the screen's creation
 * time feeds the tip line. With LoadingScreens disabled every hook defers to vanilla.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import dev.aurora.gui.screen.LoadingScreens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skinnt den Verbinde-Screen: Statuskarte statt des zentrierten Statustexts, eigener Hintergrund
 * und Tipp-Zeile.
 */
@Mixin(ConnectScreen.class)
public abstract class ConnectScreenMixin extends Screen {

    @Shadow
    private Component status;

    /**
     * Captured once when the screen object is built and passed to LoadingScreens.tip on every
     * frame.
     */
    @Unique
    private final long aurora$openedAt = System.currentTimeMillis();

    protected ConnectScreenMixin(Component title) {
        super(title);
    }

    @WrapWithCondition(
            method = "extractRenderState",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;centeredText(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
    private boolean aurora$status(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color) {
        // Returning false skips the centeredText call, so the status appears only on the card.
        return !LoadingScreens.enabled();
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void aurora$card(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a, CallbackInfo ci) {
        if (!LoadingScreens.enabled()) {
            return;
        }
        // With no current server the detail line falls back to a localised wait text.
        final ServerData server = this.minecraft.getCurrentServer();
        final String detail = server != null ? server.name : I18n.get("aurora.loading.wait");
        // Card centred horizontally, 24 pixels above the vertical middle, with the tip line drawn
        // after it.
        LoadingScreens.card(graphics, this.width / 2f, this.height / 2f - 24f, this.status.getString(), detail, -1f);
        LoadingScreens.tip(graphics, this.width, this.height, this.aurora$openedAt);
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float a) {
        if (LoadingScreens.enabled()) {
            LoadingScreens.background(graphics, this.width, this.height, 1f);
        } else {
            super.extractBackground(graphics, mouseX, mouseY, a);
        }
    }
}
