// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds; here it keeps the ones it was asked to play, in order, for the host to print. */
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
