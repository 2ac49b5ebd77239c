// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

/** One entry of the server's player list: profile, ping, game mode and skin. */
public class PlayerInfo {
    private final GameProfile profile;
    private final Supplier<PlayerSkin> skinLookup;
    private int latency;
    private boolean showHat = true;

    public PlayerInfo(GameProfile profile, boolean requireSecureSkin) {
        this.profile = profile;
        this.skinLookup = Minecraft.getInstance().getSkinManager().createLookup(profile, requireSecureSkin);
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skinLookup.get();
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    /**
     * Always survival here; Minecraft gives the mode the server sent.
     */
    public GameType getGameMode() {
        return GameType.SURVIVAL;
    }

    public boolean showHat() {
        return showHat;
    }
}
