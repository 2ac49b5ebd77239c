/*
 * Makes PlayerTabOverlay implement TabListModule.Source by exposing its shadowed header, footer
 * and player list. While TabListModule is enabled, the vanilla tab-list draw is cancelled at its
 * start and TabListModule.render runs instead, with the overlay passed in as its own source. With
 * the module off, the vanilla list draws unchanged.
 */
package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.module.hud.TabListModule;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the player list to {@link TabListModule} while it is on. */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin implements TabListModule.Source {

    /**
     * Both fields are nullable, so aurora$header and aurora$footer may return null and the module
     * has to handle that.
     */
    @Shadow private @Nullable Component header;
    @Shadow private @Nullable Component footer;

    /**
     * The player list comes from the game's own method rather than a copy of its logic.
     */
    @Shadow protected abstract List<PlayerInfo> getPlayerInfos();

    @Override
    public List<PlayerInfo> aurora$players() {
        return getPlayerInfos();
    }

    @Override
    public @Nullable Component aurora$header() {
        return header;
    }

    @Override
    public @Nullable Component aurora$footer() {
        return footer;
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void aurora$render(final GuiGraphicsExtractor graphics, final int screenWidth, final Scoreboard scoreboard,
                               final @Nullable Objective objective, final CallbackInfo ci) {
        TabListModule tab = Aurora.modules().get(TabListModule.class);
        if (tab.isEnabled()) {
            // The overlay is passed twice: once as the vanilla type, for its own methods, and once
            // as the Source view of the shadowed fields.
            tab.render((PlayerTabOverlay) (Object) this, this, graphics, screenWidth, scoreboard, objective);
            // Cancelling after render keeps the vanilla list from also drawing.
            ci.cancel();
        }
    }
}
