// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Finds the skin a profile wears. Profiles here carry no signed texture properties, so every profile wears
 * the default skin its UUID picks (mods may serve others, see the project's SkinManagerMixin).
 */
public class SkinManager {
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        PlayerSkin skin = DefaultPlayerSkin.get(profile.id());
        return () -> skin;
    }

    public CompletableFuture<Optional<PlayerSkin>> get(GameProfile profile) {
        return CompletableFuture.completedFuture(Optional.of(DefaultPlayerSkin.get(profile.id())));
    }
}
