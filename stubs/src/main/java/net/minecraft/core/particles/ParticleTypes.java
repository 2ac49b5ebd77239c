// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class ParticleTypes {
    public static final SimpleParticleType CRIT = new SimpleParticleType(Identifier.withDefaultNamespace("crit"));
    public static final SimpleParticleType ENCHANTED_HIT =
            new SimpleParticleType(Identifier.withDefaultNamespace("enchanted_hit"));
}
