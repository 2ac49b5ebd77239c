// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

/** Spawns particles; here it keeps the emitters started on entities, in order, for the host to print. */
public class ParticleEngine {
    /** Particles of one type bursting from an entity for a few ticks. */
    public record TrackingEmitter(Entity entity, ParticleOptions particle) {
    }

    public final List<TrackingEmitter> emitters = new ArrayList<>();

    public void createTrackingEmitter(Entity entity, ParticleOptions particle) {
        emitters.add(new TrackingEmitter(entity, particle));
    }
}
