// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.services;

/** The friends list service for one access token; offline it has no token to ask with. */
public record FriendsService(String accessToken, boolean online) {
}
