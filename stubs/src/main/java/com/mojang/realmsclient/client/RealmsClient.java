// Stand-in for realmsclient (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.realmsclient.client;

import org.jspecify.annotations.Nullable;

/** The Realms service client, made once for the signed-in user and then shared; the mod only clears the shared one. */
public class RealmsClient {
    private static @Nullable RealmsClient realmsClientInstance;
}
