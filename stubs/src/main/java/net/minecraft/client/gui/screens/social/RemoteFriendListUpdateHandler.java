// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.social;

import com.mojang.authlib.services.FriendsService;

import net.minecraft.client.Minecraft;

/** Whether the friends list is kept fresh from the friends service: on once started, off once closed. */
public class RemoteFriendListUpdateHandler implements AutoCloseable {
    private boolean running;

    public RemoteFriendListUpdateHandler(FriendsService friends, Minecraft minecraft) {
    }

    public void start() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void close() {
        running = false;
    }
}
