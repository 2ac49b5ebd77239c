// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle with no options beyond its kind. */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
}
