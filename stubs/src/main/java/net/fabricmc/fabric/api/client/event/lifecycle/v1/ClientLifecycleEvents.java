// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Called once the client has started, and when it begins to stop. */
public final class ClientLifecycleEvents {
    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }

    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>(callbacks -> client -> {
        for (ClientStarted callback : callbacks) {
            callback.onClientStarted(client);
        }
    });

    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(callbacks -> client -> {
        for (ClientStopping callback : callbacks) {
            callback.onClientStopping(client);
        }
    });

    private ClientLifecycleEvents() {
    }
}
