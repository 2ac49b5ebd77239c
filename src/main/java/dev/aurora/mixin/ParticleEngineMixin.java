/*
 * Cancels a particle at the start of ParticleEngine.createParticle when the active
 * PerformanceModule says it should be skipped, judged by the particle's position and how many
 * particles the engine already holds. A skipped call returns null to whoever asked for the
 * particle.
 */
package dev.aurora.mixin;

import dev.aurora.module.performance.PerformanceModule;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Particle limit and distance of {@link PerformanceModule}. */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void aurora$cull(final ParticleOptions options, final double x, final double y, final double z,
                             final double xd, final double yd, final double zd, final CallbackInfoReturnable<Particle> cir) {
        // A null result means no PerformanceModule is active, and every particle is created.
        PerformanceModule performance = PerformanceModule.active();
        // The cast through Object reaches the engine instance itself, whose live particle count
        // feeds the limit.
        if (performance != null && performance.skipParticle(x, y, z, ((ParticleEngine) (Object) this).countParticles())) {
            cir.setReturnValue(null);
        }
    }
}
