/*
 * Signs a player in with Microsoft's device-code flow and turns the Microsoft access token into a
 * Minecraft session. deviceCode gets a user code, awaitSignIn polls the token endpoint until it
 * yields Tokens, refresh renews them later, and minecraft chains the Xbox Live, XSTS, login and
 * profile requests into a Session. Every request goes through form or json into send, which
 * returns the status with a JSON object body, so error bodies can be read for their codes.
 * Failures are thrown as AuthException with a translation key. The only shared state is the static
 * HttpClient and the base property, which is read again on each request.
 */
package dev.aurora.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
    Вход через Microsoft: device code, затем Xbox Live, XSTS и сервисы Minecraft.
    Все методы блокируют поток, поэтому вызываются не на клиентском потоке.

    Адреса — настоящие. Системное свойство aurora.auth.base (например
    http://127.0.0.1:8080) заменяет схему и хост у каждого из них, чтобы
    запуски и тесты шли на эту машину.
*/
public final class MicrosoftAuth {
    /**
     * Read by uri on every request, so setting it at run time redirects the next call without a
     * restart.
     */
    private static final String BASE_PROPERTY = "aurora.auth.base";
    /**
     * Only the raw path of each address is kept when the base property is set, so a local server
     * must serve these same paths.
     */
    private static final String DEVICE_CODE = "https://login.microsoftonline.com/consumers/oauth2/v2.0/devicecode";
    private static final String TOKEN = "https://login.microsoftonline.com/consumers/oauth2/v2.0/token";
    private static final String XBOX = "https://user.auth.xboxlive.com/user/authenticate";
    private static final String XSTS = "https://xsts.auth.xboxlive.com/xsts/authorize";
    private static final String LOGIN = "https://api.minecraftservices.com/authentication/login_with_xbox";
    private static final String PROFILE = "https://api.minecraftservices.com/minecraft/profile";
    private static final String SCOPE = "XboxLive.signin offline_access";
    private static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";
    /**
     * Used both as the connect timeout and, in send, as each request's own timeout.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    /**
     * One client is shared by all calls; java.net.http.HttpClient may be used from several
     * threads.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    /**
     * interval is in seconds as the server sent it; expiresAt is an absolute time in milliseconds,
     * fixed when the reply arrives.
     */
    public record DeviceCode(String deviceCode, String userCode, String verificationUri, int interval, long expiresAt) {
    }

    /**
     * refreshToken is the previous one when a refresh reply carries none, and empty when a
     * device-code reply carries none.
     */
    public record Tokens(String accessToken, String refreshToken) {
    }

    /** expiresAt — в миллисекундах эпохи, как System.currentTimeMillis(). */
    public record Session(String name, UUID uuid, String accessToken, long expiresAt) {
    }

    /** key — ключ перевода, который экран показывает без аргументов. */
    public static final class AuthException extends Exception {
        private final String key;

        public AuthException(String key, String message) {
            super(message);
            this.key = key;
        }

        public AuthException(String key, String message, Throwable cause) {
            super(message, cause);
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    /**
     * body is never null: send puts an empty object here when the response is not a JSON object.
     */
    private record Reply(int status, JsonObject body) {
    }

    private MicrosoftAuth() {
    }

    /**
     * Without an interval the poll waits 5 s, and without expires_in the code lasts 900 s, so
     * expiresAt becomes now + 900000 ms; a missing device_code, user_code or verification_uri
     * throws a service error.
     */
    public static DeviceCode deviceCode(String clientId) throws AuthException {
        Reply reply = form(DEVICE_CODE, "client_id", clientId, "scope", SCOPE);
        if (reply.status() != 200) {
            throw oauthError(reply);
        }
        JsonObject body = reply.body();
        return new DeviceCode(
                string(body, "device_code"),
                string(body, "user_code"),
                string(body, "verification_uri"),
                (int) number(body, "interval", 5),
                System.currentTimeMillis() + number(body, "expires_in", 900) * 1000L
        );
    }

    /** Опрашивает сервер, пока код не подтвердят, не отклонят, не истечет срок или вход не отменят. */
    public static Tokens awaitSignIn(String clientId, DeviceCode code, BooleanSupplier cancelled) throws AuthException {
        // Turned into milliseconds with a 1 s floor, so an interval of 0 still waits 1000 ms
        // between polls.
        long interval = Math.max(1, code.interval()) * 1000L;
        while (true) {
            long next = System.currentTimeMillis() + interval;
            // Короткими отрезками, чтобы отмена срабатывала сразу.
            while (System.currentTimeMillis() < next) {
                // Cancellation is checked before expiry, so a cancel that comes after the code has
                // expired is still reported as cancelled.
                if (cancelled.getAsBoolean()) {
                    throw new AuthException("aurora.accounts.error.cancelled", "cancelled");
                }
                if (System.currentTimeMillis() >= code.expiresAt()) {
                    throw new AuthException("aurora.accounts.error.expired", "device code expired");
                }
                try {
                    // Sleeps at most 200 ms at a time; with 750 ms left it sleeps 200, 200, 200
                    // and then 150, and the 1 ms floor keeps the sleep from being zero.
                    Thread.sleep(Math.min(200L, Math.max(1L, next - System.currentTimeMillis())));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new AuthException("aurora.accounts.error.cancelled", "interrupted", e);
                }
            }

            // The device code is sent only after the first full interval, never at once.
            Reply reply = form(TOKEN, "grant_type", DEVICE_GRANT, "client_id", clientId, "device_code", code.deviceCode());
            if (reply.status() == 200) {
                // A device-code reply without refresh_token gives an empty refresh token here.
                return tokens(reply.body(), "");
            }
            String error = reply.body().has("error") ? reply.body().get("error").getAsString() : "";
            // slow_down raises the interval for the rest of the sign-in: 5000 ms becomes 10000 and
            // then 15000.
            if (error.equals("slow_down")) {
                interval += 5000L;
            } else if (!error.equals("authorization_pending")) {
                throw oauthError(reply);
            }
        }
    }

    public static Tokens refresh(String clientId, String refreshToken) throws AuthException {
        Reply reply = form(TOKEN, "grant_type", "refresh_token", "client_id", clientId,
                "refresh_token", refreshToken, "scope", SCOPE);
        if (reply.status() != 200) {
            throw oauthError(reply);
        }
        // Microsoft может выдать новый refresh-токен; если нет, остается старый.
        return tokens(reply.body(), refreshToken);
    }

    /** Xbox Live, XSTS, вход в сервисы Minecraft и профиль игрока. */
    public static Session minecraft(String microsoftAccessToken) throws AuthException {
        // First step: the Microsoft token goes into RpsTicket behind a "d=" prefix and is traded
        // for an Xbox Live user token.
        JsonObject properties = new JsonObject();
        properties.addProperty("AuthMethod", "RPS");
        properties.addProperty("SiteName", "user.auth.xboxlive.com");
        properties.addProperty("RpsTicket", "d=" + microsoftAccessToken);
        // xboxToken throws on any status other than 200, so xbox and xsts below always hold
        // successful replies.
        Reply xbox = xboxToken(XBOX, properties, "http://auth.xboxlive.com");

        JsonArray userTokens = new JsonArray();
        // The user token from the first step is the only entry in UserTokens for the XSTS request.
        userTokens.add(string(xbox.body(), "Token"));
        properties = new JsonObject();
        properties.addProperty("SandboxId", "RETAIL");
        properties.add("UserTokens", userTokens);
        Reply xsts = xboxToken(XSTS, properties, "rp://api.minecraftservices.com/");

        JsonObject request = new JsonObject();
        // The identity token joins the user hash and the XSTS token in the form "XBL3.0
        // x=<uhs>;<token>".
        request.addProperty("identityToken", "XBL3.0 x=" + userHash(xsts.body()) + ";" + string(xsts.body(), "Token"));
        Reply login = json(LOGIN, request);
        // A 403 here maps to its own key, app_not_approved, before the generic status check.
        if (login.status() == 403) {
            throw new AuthException("aurora.accounts.error.app_not_approved", "client id not approved for the Minecraft API");
        }
        if (login.status() != 200) {
            throw unexpected(login);
        }
        String accessToken = string(login.body(), "access_token");
        // Without expires_in the session lasts 86400 s, so expiresAt becomes now + 86400000 ms.
        long expiresAt = System.currentTimeMillis() + number(login.body(), "expires_in", 86400) * 1000L;

        // Поле username в ответе входа — не имя игрока, имя берется из профиля.
        Reply profile = send(HttpRequest.newBuilder(uri(PROFILE))
                .header("Authorization", "Bearer " + accessToken)
                .GET());
        // A 404 for the profile maps to no_profile; any other status other than 200 goes to
        // unexpected.
        if (profile.status() == 404) {
            throw new AuthException("aurora.accounts.error.no_profile", "no Java Edition profile");
        }
        if (profile.status() != 200) {
            throw unexpected(profile);
        }
        String id = string(profile.body(), "id");
        UUID uuid;
        try {
            // The id is read as 32 hex digits without dashes: the first 16 form the high half and
            // the rest the low half, parsed unsigned so digits above 7fff... fit. A shorter id
            // fails in substring and a longer one overflows the parse; both become a service
            // error.
            uuid = new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
        } catch (RuntimeException e) {
            throw new AuthException("aurora.accounts.error.service", "bad profile id " + id, e);
        }
        return new Session(string(profile.body(), "name"), uuid, accessToken, expiresAt);
    }

    private static Tokens tokens(JsonObject body, String oldRefresh) throws AuthException {
        // The new refresh token wins; the old one is kept only when the reply has no refresh_token
        // at all.
        String refresh = body.has("refresh_token") ? string(body, "refresh_token") : oldRefresh;
        return new Tokens(string(body, "access_token"), refresh);
    }

    private static String userHash(JsonObject body) throws AuthException {
        try {
            // Walks DisplayClaims.xui[0].uhs; a missing object, an empty array or a wrong type
            // throws a runtime exception, which becomes a service error.
            return body.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0)
                    .getAsJsonObject().get("uhs").getAsString();
        } catch (RuntimeException e) {
            throw new AuthException("aurora.accounts.error.service", "no user hash", e);
        }
    }

    private static AuthException oauthError(Reply reply) {
        // The message keeps the status, error and description for logs, while the key picks what
        // the screen shows.
        String error = reply.body().has("error") ? reply.body().get("error").getAsString() : "";
        String message = reply.status() + " " + error + ": "
                + (reply.body().has("error_description") ? reply.body().get("error_description").getAsString() : "");
        return switch (error) {
            case "invalid_client", "unauthorized_client" -> new AuthException("aurora.accounts.error.client", message);
            case "invalid_grant" -> new AuthException("aurora.accounts.error.relogin", message);
            case "expired_token", "bad_verification_code" -> new AuthException("aurora.accounts.error.expired", message);
            case "authorization_declined", "access_denied" -> new AuthException("aurora.accounts.error.declined", message);
            // Unknown or empty error codes fall through to unexpected, so a 429 still becomes
            // rate_limited.
            default -> unexpected(reply);
        };
    }

    /**
     * Both Xbox steps share this envelope: Properties, RelyingParty and a JWT token type.
     */
    private static Reply xboxToken(String url, JsonObject properties, String relyingParty) throws AuthException {
        JsonObject request = new JsonObject();
        request.add("Properties", properties);
        request.addProperty("RelyingParty", relyingParty);
        request.addProperty("TokenType", "JWT");
        Reply reply = json(url, request);
        if (reply.status() != 200) {
            throw xboxError(reply);
        }
        return reply;
    }

    /** XSTS отвечает 401 с кодом XErr, если с учетной записью Xbox что-то не так. */
    private static AuthException xboxError(Reply reply) {
        // A body without XErr reads as 0, which matches none of the values below and goes to
        // unexpected.
        long code = reply.body().has("XErr") ? reply.body().get("XErr").getAsLong() : 0L;
        String message = "XErr " + code;
        // Only these listed XErr values get their own keys; every other value falls through to
        // unexpected.
        if (code == 2148916233L) {
            return new AuthException("aurora.accounts.error.no_xbox", message);
        } else if (code == 2148916235L) {
            return new AuthException("aurora.accounts.error.region", message);
        } else if (code == 2148916236L || code == 2148916237L) {
            return new AuthException("aurora.accounts.error.adult", message);
        } else if (code == 2148916238L) {
            return new AuthException("aurora.accounts.error.child", message);
        }
        return unexpected(reply);
    }

    private static AuthException unexpected(Reply reply) {
        // 429 maps to rate_limited whatever the body says; every other status maps to service,
        // with the status and body kept in the message.
        return reply.status() == 429
                ? new AuthException("aurora.accounts.error.rate_limited", "429")
                : new AuthException("aurora.accounts.error.service", "HTTP " + reply.status() + " " + reply.body());
    }

    private static String string(JsonObject body, String name) throws AuthException {
        try {
            // A missing member yields null and a JSON null cannot be read as a string; either
            // throws a runtime exception, which becomes a service error naming the field.
            return body.get(name).getAsString();
        } catch (RuntimeException e) {
            throw new AuthException("aurora.accounts.error.service", "missing " + name, e);
        }
    }

    private static long number(JsonObject body, String name, long fallback) throws AuthException {
        try {
            // An absent member gives the fallback, while a present member that is not a number is
            // a service error.
            return body.has(name) ? body.get(name).getAsLong() : fallback;
        } catch (RuntimeException e) {
            throw new AuthException("aurora.accounts.error.service", "bad " + name, e);
        }
    }

    /** Настоящий адрес или тот же путь на хосте из aurora.auth.base. */
    private static URI uri(String url) {
        // Trailing slashes of the base are stripped so the path's leading slash is not doubled.
        String base = System.getProperty(BASE_PROPERTY, "");
        return base.isEmpty()
                ? URI.create(url)
                : URI.create(base.replaceFirst("/+$", "") + URI.create(url).getRawPath());
    }

    private static Reply form(String url, String... pairs) throws AuthException {
        StringJoiner body = new StringJoiner("&");
        // pairs alternate name and value, and only the values are URL-encoded; SCOPE, for example,
        // is sent as XboxLive.signin+offline_access.
        for (int i = 0; i < pairs.length; i += 2) {
            body.add(pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return send(HttpRequest.newBuilder(uri(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    private static Reply json(String url, JsonObject body) throws AuthException {
        return send(HttpRequest.newBuilder(uri(url))
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    /** Тело ошибки тоже читается: в нем код ошибки OAuth или XErr. */
    private static Reply send(HttpRequest.Builder request) throws AuthException {
        HttpResponse<String> response;
        try {
            // The request timeout is set here, so every request built by form, json or minecraft
            // gets it.
            response = HTTP.send(request.timeout(TIMEOUT).build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            // Timeouts arrive as HttpTimeoutException, a subclass of IOException, so they also map
            // to the network key.
            throw new AuthException("aurora.accounts.error.network", e.toString(), e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before throwing, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw new AuthException("aurora.accounts.error.cancelled", "interrupted", e);
        }

        // Starts as an empty object, so a JSON array, a primitive or a parse failure all leave a
        // usable, empty body.
        JsonObject body = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(response.body());
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // Пустое или не-JSON тело: остается только код ответа.
        }
        return new Reply(response.statusCode(), body);
    }
}
