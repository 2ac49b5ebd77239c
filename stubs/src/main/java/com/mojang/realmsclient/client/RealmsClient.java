// Stand-in for realmsclient (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.realmsclient.client;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;

/** The Realms service client, made once for the signed-in user and then shared. */
public class RealmsClient {
    private static @Nullable RealmsClient realmsClientInstance;

    private RealmsClient() {
    }

    public static RealmsClient getOrCreate(Minecraft minecraft) {
        if (realmsClientInstance == null) {
            realmsClientInstance = new RealmsClient();
        }
        return realmsClientInstance;
    }
}
