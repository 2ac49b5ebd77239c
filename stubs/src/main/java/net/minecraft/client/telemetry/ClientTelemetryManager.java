// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.telemetry;

import com.mojang.authlib.minecraft.UserApiService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/** Telemetry for one signed-in user; closed when the session's services are replaced. */
public class ClientTelemetryManager implements AutoCloseable {
    private final User user;

    public ClientTelemetryManager(Minecraft minecraft, UserApiService api, User user) {
        this.user = user;
    }

    public User user() {
        return user;
    }

    @Override
    public void close() {
    }
}
