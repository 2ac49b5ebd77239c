// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.services.ProfileResult;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

/** Looks profiles up by UUID; null when the service has none (or there is no service, offline). */
public interface MinecraftSessionService {
    @Nullable ProfileResult fetchProfile(UUID id, boolean requireSecure);
}
