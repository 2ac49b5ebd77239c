// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.services;

import com.mojang.authlib.GameProfile;

/** The session service's answer for one profile. */
public record ProfileResult(GameProfile profile) {
}
