// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.scores;

import com.mojang.authlib.GameProfile;

/** Whatever a score is kept for, by name. */
public interface ScoreHolder {
    String getScoreboardName();

    static ScoreHolder fromGameProfile(GameProfile profile) {
        return profile::name;
    }
}
