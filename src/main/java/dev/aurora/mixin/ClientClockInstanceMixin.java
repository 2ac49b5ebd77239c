/*
 * Replaces the total ticks and partial tick returned by the client clock instance with those of
 * TimeChangerModule while it is enabled, and passes the real values through otherwise. The module
 * is looked up on every call, so toggling it takes effect at once.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.aurora.Aurora;
import dev.aurora.module.visual.TimeChangerModule;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Ersetzt die Client-Uhrzeit durch die des {@link TimeChangerModule}, solange es aktiv ist.
 */
@Mixin(targets = "net.minecraft.client.ClientClockManager$ClientClockInstance")
public abstract class ClientClockInstanceMixin {

    @ModifyReturnValue(method = "totalTicks", at = @At("RETURN"))
    private long aurora$time(long real) {
        final TimeChangerModule time = Aurora.modules().get(TimeChangerModule.class);
        // totalTicks receives the real value, while partialTick below replaces it without looking
        // at it.
        return time != null && time.isEnabled() ? time.totalTicks(real) : real;
    }

    @ModifyReturnValue(method = "partialTick", at = @At("RETURN"))
    private float aurora$partial(float real) {
        final TimeChangerModule time = Aurora.modules().get(TimeChangerModule.class);
        return time != null && time.isEnabled() ? time.partialTick() : real;
    }
}
