/*
 * Passes vanilla's frame-rate limit through the active PerformanceModule, which can return a
 * different cap; with no active module the vanilla value is returned unchanged.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.aurora.module.performance.PerformanceModule;

import net.minecraft.client.FramerateLimitTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Background frame-rate cap of {@link PerformanceModule}. */
@Mixin(FramerateLimitTracker.class)
public abstract class FramerateLimitTrackerMixin {

    @ModifyReturnValue(method = "getFramerateLimit", at = @At("RETURN"))
    private int aurora$limit(final int limit) {
        PerformanceModule performance = PerformanceModule.active();
        return performance == null ? limit : performance.frameLimit(limit);
    }
}
