// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound played once, not placed in the world. */
public record SimpleSoundInstance(SoundEvent getSound) implements SoundInstance {
    /** A user-interface sound. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        // Pitch and volume are dropped.
        return new SimpleSoundInstance(sound);
    }
}
