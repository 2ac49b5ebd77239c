// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/** What a player wears: the body texture, and whether it came signed from the session service. */
public record PlayerSkin(ClientAsset.Texture body, boolean secure) {
    public static PlayerSkin insecure(ClientAsset.Texture body) {
        return new PlayerSkin(body, false);
    }
}
