// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.social;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.services.FriendsService;

import net.minecraft.client.Minecraft;

/** The signed-in user's social state: whether they have a friends list, and their presence. */
public class PlayerSocialManager {
    /** Whether the user shows as online to friends. */
    public static class PresenceHandler {
        private boolean online = true;

        public void sendOfflinePresence() {
            online = false;
        }
    }

    private final FriendsService friends;
    private final PresenceHandler presence = new PresenceHandler();

    public PlayerSocialManager(Minecraft minecraft, UserApiService api, FriendsService friends,
                               RemoteFriendListUpdateHandler updates) {
        this.friends = friends;
    }

    /** Only accounts known to the services have a friends list. */
    public boolean isFriendListEnabled() {
        return friends.online();
    }

    public PresenceHandler getPresenceHandler() {
        return presence;
    }
}
