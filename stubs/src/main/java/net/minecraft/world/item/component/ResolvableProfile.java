// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

/** A player profile, either complete or known only by UUID until it is looked up. */
public record ResolvableProfile(Optional<GameProfile> profile, UUID id) {
    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(Optional.of(profile), profile.id());
    }

    public static ResolvableProfile createUnresolved(UUID id) {
        return new ResolvableProfile(Optional.empty(), id);
    }
}
