/*
 * When loading screens are enabled, this mixin hides the vanilla progress screen's centered text,
 * draws a card and a tip after the normal render, and swaps in the client background. Every hook
 * checks LoadingScreens.enabled() on each frame, so toggling the setting takes effect immediately.
 * The card reads the header, stage, progress and stop fields that vanilla keeps updated.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import dev.aurora.gui.screen.LoadingScreens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skins the vanilla progress screen: a card with the title, stage and progress, plus a tip. */
@Mixin(ProgressScreen.class)
public abstract class ProgressScreenMixin extends Screen {

    @Shadow private @Nullable Component header;
    @Shadow private @Nullable Component stage;
    @Shadow private int progress;
    @Shadow private boolean stop;

    /**
     * Set when the screen instance is constructed, so the tip always gets the same start time for
     * as long as this screen stays open.
     */
    @Unique private final long aurora$openedAt = System.currentTimeMillis();

    protected ProgressScreenMixin(final Component title) {
        super(title);
    }

    /** Skip vanilla's centered header / stage / percentage text — the card replaces them. */
    @WrapWithCondition(
            method = "extractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;centeredText(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
    private boolean aurora$texts(final GuiGraphicsExtractor graphics, final Font font,
                                 final Component text, final int x, final int y, final int color) {
        // Returning false skips every centeredText call in extractRenderState, so the header,
        // stage and percentage all vanish together while the card replaces them.
        return !LoadingScreens.enabled();
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void aurora$card(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                             final float partialTick, final CallbackInfo ci) {
        // Once vanilla sets stop, neither the card nor the tip is drawn.
        if (!LoadingScreens.enabled() || this.stop) {
            return;
        }
        final String title = this.header != null ? this.header.getString() : this.getTitle().getString();
        // For example, stage "Building terrain" with progress 42 gives "Building terrain  42%";
        // progress 0 leaves the stage text unchanged, and a null stage gives an empty detail.
        final String detail = this.stage != null
                ? this.stage.getString() + (this.progress > 0 ? "  " + this.progress + "%" : "")
                : "";
        // Progress 42 becomes 0.42; zero or less passes -1 instead of a fraction.
        LoadingScreens.card(graphics, this.width / 2.0F, this.height / 2.0F - 6, title, detail,
                this.progress > 0 ? this.progress / 100F : -1);
        LoadingScreens.tip(graphics, this.width, this.height, this.aurora$openedAt);
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                  final float partialTick) {
        if (LoadingScreens.enabled()) {
            LoadingScreens.background(graphics, this.width, this.height, 1F);
        } else {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
        }
    }
}
