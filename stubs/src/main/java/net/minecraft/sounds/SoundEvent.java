// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by id. */
public record SoundEvent(Identifier location) {
}
