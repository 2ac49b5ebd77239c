// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** Spawns particles and ticks them; keeps the emitters started on entities, in order, for the host to print. */
public class ParticleEngine {
    /** Particles of one type bursting from an entity for a few ticks. */
    public record TrackingEmitter(Entity entity, ParticleOptions particle) {
    }

    public final List<TrackingEmitter> emitters = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();

    public void createTrackingEmitter(Entity entity, ParticleOptions particle) {
        emitters.add(new TrackingEmitter(entity, particle));
    }

    /** A new particle at the position with the motion; null when none was made. */
    public @Nullable Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Ignores options and never returns null, unlike Minecraft for unregistered types.
        Particle particle = new Particle(x, y, z, xd, yd, zd);
        particles.add(particle);
        return particle;
    }

    /** A game tick: every particle moves and ages, and the old ones go. */
    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    public int countParticles() {
        return particles.size();
    }
}
