// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

/** The signed-in user of this session: name, profile UUID and access token ("0" when offline). */
public class User {
    private final String name;
    private final UUID profileId;
    private final String accessToken;
    private final Optional<String> xuid;
    /**
     * Nothing reads this here; Minecraft's User returns it from getClientId.
     */
    private final Optional<String> clientId;

    public User(String name, UUID profileId, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.name = name;
        this.profileId = profileId;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Optional<String> getXuid() {
        return xuid;
    }
}
