// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib;

import java.util.UUID;

/** A player's identity: UUID and name. */
public record GameProfile(UUID id, String name) {
}
