/*
 * Stand-in for the Microsoft / Xbox Live / Minecraft services sign-in (login.microsoftonline.com device code
 * and token endpoints, user.auth.xboxlive.com, xsts.auth.xboxlive.com, api.minecraftservices.com login and
 * profile): those services are not reachable from here. A local HTTP server answers the same paths from its
 * own state; MicrosoftAuth is pointed at it with -Daurora.auth.base=<base()>. Its tokens are its own random
 * strings and mean nothing to the real services.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SignInServer implements AutoCloseable {
    private static final int INTERVAL = 1;
    private static final int CODE_SECONDS = 900;
    private static final String CODE_CHARS = "BCDFGHJKLMNPQRSTVWXZ23456789";

    private record Device(String userCode, long expiresAt) {
    }

    private record Reply(int status, JsonObject body) {
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String name;
    private final UUID uuid;

    private final Map<String, Device> devices = new HashMap<>();
    private final Set<String> approved = new HashSet<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> xboxTokens = new HashSet<>();
    private final Set<String> xstsTokens = new HashSet<>();
    private final Set<String> minecraftTokens = new HashSet<>();

    public SignInServer(String name, UUID uuid) throws IOException {
        this.name = name;
        this.uuid = uuid;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the player does on the verification page: approves the code shown in the client. */
    public synchronized boolean approve(String userCode) {
        for (Device device : devices.values()) {
            if (device.userCode().equals(userCode) && System.currentTimeMillis() < device.expiresAt()) {
                return approved.add(userCode);
            }
        }
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The Xbox user hash of this server's one player. */
    private String userHash() {
        // The real services assign the user hash, but here it is derived from the UUID, so every
        // Xbox and XSTS token this server issues carries the same hash.
        return Long.toUnsignedString(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = switch (exchange.getRequestURI().getPath()) {
                case "/consumers/oauth2/v2.0/devicecode" -> deviceCode(form(body));
                case "/consumers/oauth2/v2.0/token" -> token(form(body));
                case "/user/authenticate" -> xbox(JsonParser.parseString(body).getAsJsonObject());
                case "/xsts/authorize" -> xsts(JsonParser.parseString(body).getAsJsonObject());
                case "/authentication/login_with_xbox" -> login(JsonParser.parseString(body).getAsJsonObject());
                case "/minecraft/profile" -> profile(exchange.getRequestHeaders().getFirst("Authorization"));
                case "/link" -> link(form(exchange.getRequestURI().getRawQuery()));
                default -> new Reply(404, new JsonObject());
            };
        } catch (RuntimeException e) {
            reply = oauthError("invalid_request", e.toString());
        }
        byte[] bytes = reply.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Reply deviceCode(Map<String, String> form) {
        if (form.getOrDefault("client_id", "").isEmpty()) {
            return oauthError("invalid_client", "no client_id");
        }
        StringBuilder userCode = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            userCode.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        String deviceCode = token();
        devices.put(deviceCode, new Device(userCode.toString(), System.currentTimeMillis() + CODE_SECONDS * 1000L));

        JsonObject json = new JsonObject();
        json.addProperty("device_code", deviceCode);
        json.addProperty("user_code", userCode.toString());
        json.addProperty("verification_uri", base() + "/link");
        json.addProperty("expires_in", CODE_SECONDS);
        json.addProperty("interval", INTERVAL);
        json.addProperty("message", "Open " + base() + "/link and enter " + userCode);
        return new Reply(200, json);
    }

    private Reply token(Map<String, String> form) {
        switch (form.getOrDefault("grant_type", "")) {
            case "urn:ietf:params:oauth:grant-type:device_code" -> {
                Device device = devices.get(form.getOrDefault("device_code", ""));
                if (device == null) {
                    return oauthError("bad_verification_code", "unknown device code");
                }
                if (System.currentTimeMillis() >= device.expiresAt()) {
                    devices.values().remove(device);
                    return oauthError("expired_token", "device code expired");
                }
                if (!approved.contains(device.userCode())) {
                    return oauthError("authorization_pending", "waiting for the user");
                }
                devices.values().remove(device);
                approved.remove(device.userCode());
                return issue();
            }
            case "refresh_token" -> {
                // Refresh tokens rotate: the old one is used up.
                if (!refreshTokens.remove(form.getOrDefault("refresh_token", ""))) {
                    return oauthError("invalid_grant", "refresh token unknown or used");
                }
                return issue();
            }
            default -> {
                return oauthError("unsupported_grant_type", form.get("grant_type"));
            }
        }
    }

    private Reply issue() {
        String access = token();
        String refresh = token();
        accessTokens.add(access);
        refreshTokens.add(refresh);
        JsonObject json = new JsonObject();
        json.addProperty("token_type", "Bearer");
        json.addProperty("scope", "XboxLive.signin offline_access");
        // Access and refresh tokens here never expire, whatever expires_in says; the real
        // Microsoft tokens stop working once that time has passed.
        json.addProperty("expires_in", 3600);
        json.addProperty("access_token", access);
        json.addProperty("refresh_token", refresh);
        return new Reply(200, json);
    }

    private Reply xbox(JsonObject request) {
        String ticket = request.getAsJsonObject("Properties").get("RpsTicket").getAsString();
        if (!ticket.startsWith("d=") || !accessTokens.contains(ticket.substring(2))) {
            return new Reply(401, new JsonObject());
        }
        return xboxToken(xboxTokens);
    }

    private Reply xsts(JsonObject request) {
        JsonArray userTokens = request.getAsJsonObject("Properties").getAsJsonArray("UserTokens");
        // The real XSTS service also issues tokens for other relying parties, but this server
        // accepts only the Minecraft services one and checks only the first user token.
        if (!"rp://api.minecraftservices.com/".equals(request.get("RelyingParty").getAsString())
                || userTokens.isEmpty() || !xboxTokens.contains(userTokens.get(0).getAsString())) {
            return new Reply(401, new JsonObject());
        }
        return xboxToken(xstsTokens);
    }

    private Reply xboxToken(Set<String> into) {
        String token = token();
        into.add(token);
        JsonObject claim = new JsonObject();
        claim.addProperty("uhs", userHash());
        JsonArray xui = new JsonArray();
        xui.add(claim);
        JsonObject claims = new JsonObject();
        claims.add("xui", xui);
        JsonObject json = new JsonObject();
        json.addProperty("Token", token);
        json.add("DisplayClaims", claims);
        return new Reply(200, json);
    }

    private Reply login(JsonObject request) {
        String identity = request.get("identityToken").getAsString();
        String prefix = "XBL3.0 x=" + userHash() + ";";
        if (!identity.startsWith(prefix) || !xstsTokens.contains(identity.substring(prefix.length()))) {
            return new Reply(401, new JsonObject());
        }
        String token = token();
        minecraftTokens.add(token);
        JsonObject json = new JsonObject();
        json.addProperty("username", UUID.nameUUIDFromBytes(userHash().getBytes(StandardCharsets.UTF_8)).toString());
        json.add("roles", new JsonArray());
        json.addProperty("access_token", token);
        json.addProperty("token_type", "Bearer");
        // Like the access token, this Minecraft token stays valid until the server stops, even
        // though expires_in says one day.
        json.addProperty("expires_in", 86400);
        return new Reply(200, json);
    }

    private Reply profile(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !minecraftTokens.contains(authorization.substring(7))) {
            return new Reply(401, new JsonObject());
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", uuid.toString().replace("-", ""));
        json.addProperty("name", name);
        // Skins and capes are always empty lists here, whereas the real profile lists the
        // account's skins and capes.
        json.add("skins", new JsonArray());
        json.add("capes", new JsonArray());
        return new Reply(200, json);
    }

    /** The verification page: the client opens it with ?otc=<user code>. */
    private Reply link(Map<String, String> query) {
        JsonObject json = new JsonObject();
        // The real verification page makes the user sign in and enter the code, but here any
        // unexpired user code passed as otc is approved by a single request, with no sign-in.
        json.addProperty("approved", approve(query.getOrDefault("otc", "")));
        return new Reply(200, json);
    }

    private Reply oauthError(String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return new Reply(400, json);
    }

    private String token() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** By hand: SignInServer [name [uuid]]; approve a code by opening its verification link. */
    public static void main(String[] args) throws IOException {
        String name = args.length > 0 ? args[0] : "Player";
        UUID uuid = args.length > 1 ? UUID.fromString(args[1]) : UUID.randomUUID();
        SignInServer server = new SignInServer(name, uuid);
        System.out.println(server.base());
        System.out.println("run the client with -Daurora.auth.base=" + server.base());
    }
}
