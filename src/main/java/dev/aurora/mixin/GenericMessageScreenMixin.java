/*
 * Restyles the generic message screen while LoadingScreens is enabled: the vanilla text widget is
 * hidden after each layout pass, and the background hook draws background, status card and tip
 * line in its place and cancels vanilla drawing. The screen title becomes the card headline and a
 * localised wait text its detail line.
 */
package dev.aurora.mixin;

import dev.aurora.gui.screen.LoadingScreens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.FocusableTextWidget;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skinnt den Generic-Message-Screen: blendet das mittige Vanilla-Label aus und rendert stattdessen
 * Hintergrund, {@link LoadingScreens#card Statuskarte} und Tipp-Zeile.
 */
@Mixin(GenericMessageScreen.class)
public abstract class GenericMessageScreenMixin extends Screen {

    @Shadow
    private @Nullable FocusableTextWidget textWidget;

    @Unique
    private final long aurora$openedAt = System.currentTimeMillis();

    protected GenericMessageScreenMixin(Component title) {
        super(title);
    }

    /** Blendet das Vanilla-Mittel-Label aus; unsere Karte rendert den Status. */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void aurora$hideText(CallbackInfo ci) {
        // textWidget is nullable; setting visibility here, after every layout, means toggling
        // LoadingScreens shows or hides the label again on the next layout.
        if (this.textWidget != null) {
            this.textWidget.visible = !LoadingScreens.enabled();
        }
    }

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void aurora$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a, CallbackInfo ci) {
        if (!LoadingScreens.enabled()) {
            return;
        }
        // Hintergrund, Karte knapp ueber der Mitte, Tipp-Zeile darunter.
        LoadingScreens.background(graphics, this.width, this.height, 1f);
        // Card only 6 pixels above the middle, using the title as its status text.
        LoadingScreens.card(graphics, this.width / 2f, this.height / 2f - 6f,
                this.title.getString(), I18n.get("aurora.loading.wait"), -1f);
        LoadingScreens.tip(graphics, this.width, this.height, this.aurora$openedAt);
        // Cancelling at the head stops vanilla from drawing its own background over the card and
        // tip.
        ci.cancel();
    }
}
