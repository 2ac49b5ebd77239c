// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play: which event, at what pitch and volume. */
public interface SoundInstance {
    SoundEvent getSound();

    float getPitch();

    float getVolume();
}
