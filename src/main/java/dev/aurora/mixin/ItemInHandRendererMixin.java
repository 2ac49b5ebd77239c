/*
 * Runs at the start of renderHandsWithItems and hands the pose stack to HandViewModule before
 * anything is drawn, so every hand and held item in that call inherits the module's offset and
 * scale.
 */
package dev.aurora.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.Aurora;
import dev.aurora.module.visual.HandViewModule;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Moves and scales the first-person hands by {@link HandViewModule}. */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"))
    private void aurora$handView(final float partialTick, final PoseStack poseStack, final SubmitNodeCollector collector,
                                 final LocalPlayer player, final int light, final CallbackInfo ci) {
        // There is no push or pop here: the transform is left on the stack the game passes in, and
        // the module returns without touching it while disabled.
        Aurora.modules().get(HandViewModule.class).apply(poseStack);
    }
}
