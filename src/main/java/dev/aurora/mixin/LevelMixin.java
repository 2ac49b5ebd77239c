/*
 * Lets Level compute its rain and thunder strength, then returns 0 in place of either whenever the
 * instance is a ClientLevel and WeatherModule is enabled. Any other Level keeps the values it
 * computed.
 */
package dev.aurora.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.aurora.Aurora;
import dev.aurora.module.visual.WeatherModule;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Clear weather on the client level while {@link WeatherModule} is on. */
@Mixin(Level.class)
public abstract class LevelMixin {

    @ModifyReturnValue(method = "getRainLevel", at = @At("RETURN"))
    private float aurora$rain(final float rain) {
        return aurora$clear() ? 0F : rain;
    }

    @ModifyReturnValue(method = "getThunderLevel", at = @At("RETURN"))
    private float aurora$thunder(final float thunder) {
        return aurora$clear() ? 0F : thunder;
    }

    private boolean aurora$clear() {
        // The cast through Object lets instanceof test the real runtime instance, which the
        // compiler cannot relate to the mixin class.
        return (Object) this instanceof ClientLevel && Aurora.modules().get(WeatherModule.class).isEnabled();
    }
}
