/*
 * At the start of shouldRender, asks the active PerformanceModule whether to skip the entity,
 * given the camera coordinates. If it says yes, the result is false and vanilla's own check does
 * not run.
 */
package dev.aurora.mixin;

import dev.aurora.module.performance.PerformanceModule;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entity culling of {@link PerformanceModule}. */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void aurora$cull(final Entity entity, final Frustum frustum, final double camX, final double camY, final double camZ,
                             final CallbackInfoReturnable<Boolean> cir) {
        PerformanceModule performance = PerformanceModule.active();
        // With no active module, vanilla's check decides as usual.
        if (performance != null && performance.skipEntity(entity, camX, camY, camZ)) cir.setReturnValue(false);
    }
}
