// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.services;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.minecraft.UserApiService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * Finds the Minecraft services and hands out clients for them. Online clients ask over HTTP: the real hosts,
 * or the host in the system property {@code aurora.auth.base} (the sign-in stand-in) with the same paths.
 * Offline ones ask nothing.
 */
public final class MinecraftServicesDiscoveryService {
    private static final String API = "https://api.minecraftservices.com";
    private static final String SESSION = "https://sessionserver.mojang.com";

    private final Proxy proxy;
    private final boolean online;

    private MinecraftServicesDiscoveryService(Proxy proxy, boolean online) {
        this.proxy = proxy;
        this.online = online;
    }

    public static MinecraftServicesDiscoveryService create(Proxy proxy, boolean servicesKeySet) {
        return new MinecraftServicesDiscoveryService(proxy, true);
    }

    public static MinecraftServicesDiscoveryService createOffline(Proxy proxy) {
        return new MinecraftServicesDiscoveryService(proxy, false);
    }

    /** Online: the token is checked against the profile request; it is valid while that answers. */
    public UserApiService createUserApiService(String accessToken) {
        if (!online) {
            return UserApiService.OFFLINE;
        }
        return () -> {
            Reply reply = get(API + "/minecraft/profile", accessToken);
            if (reply.status() != 200) {
                throw new AuthenticationException("profile request answered " + reply.status());
            }
            return new UserApiService.UserProperties();
        };
    }

    public FriendsService createFriendsService(String accessToken) {
        return new FriendsService(accessToken, online);
    }

    public MinecraftSessionService createSessionService() {
        return (id, requireSecure) -> {
            if (!online) {
                return null;
            }
            try {
                Reply reply = get(SESSION + "/session/minecraft/profile/" + id.toString().replace("-", ""), null);
                if (reply.status() != 200 || reply.body() == null) {
                    return null;
                }
                String hex = reply.body().get("id").getAsString();
                UUID uuid = UUID.fromString(hex.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
                return new ProfileResult(new GameProfile(uuid, reply.body().get("name").getAsString()));
            } catch (AuthenticationException | RuntimeException e) {
                return null;
            }
        };
    }

    private record Reply(int status, @Nullable JsonObject body) {
    }

    private Reply get(String url, @Nullable String token) throws AuthenticationException {
        String base = System.getProperty("aurora.auth.base", "");
        URI uri = URI.create(base.isEmpty() ? url : base.replaceFirst("/+$", "") + URI.create(url).getRawPath());
        try {
            HttpURLConnection http = (HttpURLConnection) uri.toURL().openConnection(proxy);
            http.setConnectTimeout(10_000);
            http.setReadTimeout(10_000);
            if (token != null) {
                http.setRequestProperty("Authorization", "Bearer " + token);
            }
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? null : JsonParser.parseString(text).getAsJsonObject();
            return new Reply(status, body);
        } catch (IOException | RuntimeException e) {
            throw new AuthenticationException("could not reach " + uri, e);
        }
    }
}
