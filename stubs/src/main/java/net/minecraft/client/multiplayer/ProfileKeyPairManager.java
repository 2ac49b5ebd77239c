// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.minecraft.UserApiService;

import java.nio.file.Path;

import net.minecraft.client.User;

import org.jspecify.annotations.Nullable;

/** Whose chat-signing keys would be fetched from the user API when first needed; nobody's offline. */
public class ProfileKeyPairManager {
    public static final ProfileKeyPairManager EMPTY_KEY_MANAGER = new ProfileKeyPairManager(null);

    private final @Nullable User user;

    private ProfileKeyPairManager(@Nullable User user) {
        this.user = user;
    }

    /**
     * api and gameDirectory are ignored here, unlike Minecraft.
     */
    public static ProfileKeyPairManager create(UserApiService api, User user, Path gameDirectory) {
        return new ProfileKeyPairManager(user);
    }

    public @Nullable User user() {
        return user;
    }
}
