// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** What particle to spawn. */
public interface ParticleOptions {
    Identifier id();
}
