/*
 * Before vanilla builds a render state for a block entity, asks the active PerformanceModule
 * whether to skip it, given the block's position and the main camera's position. If it says yes,
 * tryExtractRenderState returns null without running its body.
 */
package dev.aurora.mixin;

import dev.aurora.module.performance.PerformanceModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Block-entity distance culling of {@link PerformanceModule}. */
@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityRenderDispatcherMixin {

    @Inject(method = "tryExtractRenderState", at = @At("HEAD"), cancellable = true)
    private void aurora$cull(final BlockEntity blockEntity, final float partialTick,
                             final CallbackInfoReturnable<BlockEntityRenderState> cir) {
        // With no active module, null here, vanilla builds the render state unchanged.
        PerformanceModule performance = PerformanceModule.active();
        if (performance != null && performance.skipBlockEntity(blockEntity.getBlockPos(),
                Minecraft.getInstance().gameRenderer.mainCamera().position())) cir.setReturnValue(null);
    }
}
