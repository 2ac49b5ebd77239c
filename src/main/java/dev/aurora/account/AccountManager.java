/*
 * Keeps the launcher account plus saved offline and Microsoft accounts, stores them in a JSON
 * file, and moves the running client's session over to a chosen account. init builds the launcher
 * entry from the game's current User, loads the file, and restores the previously selected account
 * unless a system property says to keep the launcher one. switchTo prepares the new session's
 * services on an IO pool, then applies them on the client thread through accessor setters, and
 * only after that records the account as current and saves. All state is static, and the busy flag
 * makes switchTo refuse a new switch while one is in flight.
 */
package dev.aurora.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.services.FriendsService;
import com.mojang.authlib.services.MinecraftServicesDiscoveryService;
import com.mojang.authlib.services.ProfileResult;
import com.mojang.logging.LogUtils;

import dev.aurora.mixin.MinecraftAccountAccessor;
import dev.aurora.mixin.RealmsClientAccessor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.multiplayer.chat.report.ReportEnvironment;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.telemetry.ClientTelemetryManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
    Все сохраненные аккаунты и переключение между ними. Для этого заменяются
    User, TelemetryManager, ProfileKeyPairManager, UserApiService и прочее,
    что сессия хранит в Minecraft, — через accessor-миксин.

    Файл с токенами лежит в папке конфига aurora.
*/
public final class AccountManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolves to <config>/aurora/accounts.json; save writes a sibling accounts.json.tmp first and
     * moves it over this path.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("aurora").resolve("accounts.json");
    /**
     * Whole-string match of 3 to 16 letters, digits or underscores, so "Steve_1" passes while "ab"
     * or "Jo Ann" fail.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{3,16}");
    /**
     * 10 × 60,000 ms = 600,000 ms, so a Microsoft token is renewed once ten minutes or less of its
     * lifetime remain.
     */
    private static final long REFRESH_MARGIN = 10L * 60_000L;

    /** Аккаунт из лаунчера всегда первый и отдельно от сохраненных. */
    private static final List<Account> SAVED = new ArrayList<>();
    /**
     * Built once in init from the game's own User and never added to SAVED, so it is never written
     * to the file.
     */
    private static @Nullable Account launcher;
    private static @Nullable Account current;
    /**
     * Stays empty until loaded or set; while empty, renewIfNeeded cannot refresh Microsoft tokens.
     */
    private static String clientId = "";
    /**
     * Holds a key() string naming the account to restore; load may overwrite it, and it is updated
     * only after a switch succeeds.
     */
    private static String selected = "launcher";
    /** На время входа и переключения ничего больше стартовать не должно. */
    private static volatile boolean busy;

    private AccountManager() {
    }

    public static void init(Minecraft mc) {
        User user = mc.getUser();
        // The launcher session counts as online only outside offline developer mode and when its
        // access token is longer than 64 characters.
        boolean online = !mc.isOfflineDeveloperMode() && user.getAccessToken().length() > 64;
        launcher = new Account(
                Account.Type.LAUNCHER,
                user.getName(),
                user.getProfileId(),
                user,
                online
        );
        current = launcher;
        // Runs after current is set, so even if restoring fails below the launcher account remains
        // the active one; load may also replace clientId and selected.
        load();

        // With the property set to any value the launcher account is kept, and the next save
        // writes "launcher" back as the selection.
        if (System.getProperty("aurora.launcher") != null) {
            selected = "launcher";
            return;
        }
        // Only the first saved account whose key matches is restored, asynchronously; a failure is
        // just logged, leaving the launcher session in place.
        for (Account account : SAVED) {
            if (key(account).equals(selected)) {
                switchTo(account).whenComplete((next, error) -> {
                    if (error != null) {
                        LOGGER.warn("Aurora: could not restore account {}: {}", account.name, error.toString());
                    }
                });
                break;
            }
        }
    }

    /** Стабильный идентификатор аккаунта для сохранения выбора. */
    private static String key(Account account) {
        // For example, a Microsoft account gives "microsoft:<uuid>" and an offline one
        // "offline:<uuid>", so renaming does not change the key.
        return account.type == Account.Type.LAUNCHER
                ? "launcher"
                : account.type.name().toLowerCase(Locale.ROOT) + ":" + account.uuid;
    }

    public static List<Account> all() {
        // The launcher entry comes first, and the list is a fresh copy, so later changes to SAVED
        // do not show through it.
        List<Account> list = new ArrayList<>();
        if (launcher != null) {
            list.add(launcher);
        }
        list.addAll(SAVED);
        return Collections.unmodifiableList(list);
    }

    public static @Nullable Account current() {
        return current;
    }

    public static boolean busy() {
        return busy;
    }

    public static String clientId() {
        return clientId;
    }

    public static void setClientId(String id) {
        // Trimmed and saved at once; a blank input becomes empty, which blocks token refresh.
        clientId = id.trim();
        save();
    }

    public static boolean validName(String name) {
        return NAME.matcher(name).matches();
    }

    public static Account addOffline(String name) {
        // Names are compared ignoring case, so adding "steve" when "Steve" exists returns the
        // existing entry unchanged and writes nothing.
        for (Account existing : SAVED) {
            if (existing.type == Account.Type.OFFLINE && existing.name.equalsIgnoreCase(name)) {
                return existing;
            }
        }

        Account account = new Account(
                Account.Type.OFFLINE,
                name,
                UUIDUtil.createOfflinePlayerUUID(name),
                null,
                false
        );
        SAVED.add(account);
        save();
        return account;
    }

    public static Account addMicrosoft(MicrosoftAuth.Tokens tokens, MicrosoftAuth.Session session) {
        Account existing = null;
        // Accounts match by UUID rather than name, so a renamed profile updates in place; the loop
        // does not stop, so the last match wins.
        for (Account account : SAVED) {
            if (account.type == Account.Type.MICROSOFT && account.uuid.equals(session.uuid())) {
                existing = account;
            }
        }

        Account account = existing;
        if (account == null) {
            account = new Account(Account.Type.MICROSOFT, session.name(), session.uuid(), null, true);
            SAVED.add(account);
        }
        // Name and tokens are overwritten for both new and existing entries, so logging in again
        // refreshes a stored account.
        account.name = session.name();
        account.refreshToken = tokens.refreshToken();
        account.accessToken = session.accessToken();
        account.expiresAt = session.expiresAt();
        save();
        return account;
    }

    /** Аккаунт из лаунчера нельзя удалить. Текущий тоже. */
    public static void remove(Account account) {
        // Both refusals are silent; the caller gets no signal that nothing was removed.
        if (account.type == Account.Type.LAUNCHER || account == current) {
            return;
        }
        SAVED.remove(account);
        save();
    }

    /** Результат сетевой подготовки, которую apply затем применяет на клиентском потоке. */
    private record Prepared(
            Account account,
            User user,
            boolean online,
            MinecraftServicesDiscoveryService discovery,
            UserApiService api,
            UserApiService.UserProperties properties,
            // null, если профиль получить не удалось.
            @Nullable ProfileResult profile) {
    }

    public static CompletableFuture<Account> switchTo(Account account) {
        Minecraft mc = Minecraft.getInstance();
        // A second call while a switch runs fails straight away instead of queuing.
        if (busy) {
            return CompletableFuture.failedFuture(new IllegalStateException("busy"));
        }

        // busy is set before any work and cleared by whenComplete on success or failure, including
        // when prepare throws.
        busy = true;
        // prepare makes network calls, so it runs on the IO pool; the second stage passes mc as
        // its executor, so apply runs on the client thread.
        return CompletableFuture.supplyAsync(() -> prepare(mc, account), Util.nonCriticalIoPool())
                .thenApplyAsync(prepared -> {
                    apply(mc, prepared);
                    // current, selected and the file change only after apply returns, so a failed
                    // switch leaves them pointing at the previous account.
                    current = account;
                    selected = key(account);
                    save();
                    return account;
                }, mc)
                .whenComplete((ok, error) -> busy = false);
    }

    private static Prepared prepare(Minecraft mc, Account account) {
        User user;
        boolean online;
        switch (account.type) {
            case LAUNCHER -> {
                user = account.launcherUser;
                online = account.launcherOnline;
            }
            case OFFLINE -> {
                user = new User(account.name, account.uuid, "0", Optional.empty(), Optional.empty());
                online = false;
            }
            case MICROSOFT -> {
                // May refresh tokens over the network; if that fails, the CompletionException it
                // throws fails the whole switch before any session state is touched.
                renewIfNeeded(account);
                user = new User(account.name, account.uuid, account.accessToken, Optional.empty(), Optional.empty());
                online = true;
            }
            default -> throw new IllegalStateException();
        }

        // Online sessions get the networked discovery service and a real UserApiService for the
        // token; offline ones get the offline variants.
        MinecraftServicesDiscoveryService discovery = online
                ? MinecraftServicesDiscoveryService.create(mc.getProxy(), true)
                : MinecraftServicesDiscoveryService.createOffline(mc.getProxy());
        UserApiService api = online
                ? discovery.createUserApiService(user.getAccessToken())
                : UserApiService.OFFLINE;
        UserApiService.UserProperties properties;
        // A failed property fetch falls back to OFFLINE_PROPERTIES instead of failing the switch.
        try {
            properties = api.fetchProperties();
        } catch (AuthenticationException e) {
            LOGGER.warn("Aurora: could not fetch account properties: {}", e.toString());
            properties = UserApiService.OFFLINE_PROPERTIES;
        }

        ProfileResult profile = null;
        if (online) {
            try {
                // Fetched only for online sessions; on failure profile stays null and apply stores
                // that null as a completed future.
                profile = mc.services().sessionService().fetchProfile(user.getProfileId(), true);
            } catch (RuntimeException e) {
                // Без профиля переключение все равно продолжается.
                LOGGER.warn("Aurora: could not fetch the profile of {}: {}",
                        user.getName(), e.toString());
            }
        }

        return new Prepared(account, user, online, discovery, api, properties, profile);
    }

    private static void renewIfNeeded(Account account) {
        // Skips renewal only when a token exists and more than the margin remains: expiring in 15
        // minutes (900,000 ms) skips, in 5 minutes (300,000 ms) renews, and an empty token always
        // renews.
        if (!account.accessToken.isEmpty() && account.expiresAt - System.currentTimeMillis() > REFRESH_MARGIN) {
            return;
        }
        try {
            // Without a client id or refresh token nothing can be renewed, so the user must log in
            // again.
            if (clientId.isEmpty() || account.refreshToken.isEmpty()) {
                throw new MicrosoftAuth.AuthException("aurora.accounts.error.relogin", "no refresh token");
            }
            // Refresh tokens are exchanged for a new Microsoft token and then a Minecraft session;
            // all four fields are saved at once so the rotated refresh token is kept.
            MicrosoftAuth.Tokens tokens = MicrosoftAuth.refresh(clientId, account.refreshToken);
            MicrosoftAuth.Session session = MicrosoftAuth.minecraft(tokens.accessToken());
            account.refreshToken = tokens.refreshToken();
            account.accessToken = session.accessToken();
            account.expiresAt = session.expiresAt();
            account.name = session.name();
            save();
        } catch (MicrosoftAuth.AuthException e) {
            // Wrapping lets the error leave the supplyAsync lambda, and the returned future then
            // fails with the AuthException as its cause.
            throw new CompletionException(e);
        }
    }

    /** Выполняется на клиентском потоке. */
    private static void apply(Minecraft mc, Prepared p) {
        MinecraftAccountAccessor game = (MinecraftAccountAccessor) mc;

        try {
            // Announces the old account as offline; any failure here is ignored so it cannot stop
            // the switch.
            mc.getPlayerSocialManager().getPresenceHandler().sendOfflinePresence();
        } catch (RuntimeException ignored) {
        }

        // Службы старой сессии закрываются до замены.
        try {
            // If closing the friend handler throws, telemetry close is skipped as well, since both
            // share one try; the error is only logged.
            game.aurora$friendHandler().close();
            game.aurora$telemetry().close();
        } catch (RuntimeException e) {
            LOGGER.warn("Aurora: closing the old session's services failed: {}", e.toString());
        }

        game.aurora$setUser(p.user());
        game.aurora$setUserApiService(p.api());
        // Properties and profile were fetched in prepare, so they are stored as already-completed
        // futures.
        game.aurora$setUserPropertiesFuture(CompletableFuture.completedFuture(p.properties()));
        game.aurora$setProfileFuture(CompletableFuture.completedFuture(p.profile()));

        FriendsService friends = p.discovery().createFriendsService(p.user().getAccessToken());
        // The same update handler goes into both the Minecraft field and the new social manager.
        RemoteFriendListUpdateHandler friendUpdates = new RemoteFriendListUpdateHandler(friends, mc);
        game.aurora$setFriendHandler(friendUpdates);

        PlayerSocialManager social = new PlayerSocialManager(mc, p.api(), friends, friendUpdates);
        game.aurora$setPlayerSocialManager(social);
        // Обновления списка друзей запускаются только если он разрешен.
        if (social.isFriendListEnabled()) {
            friendUpdates.start();
        }

        game.aurora$setTelemetry(new ClientTelemetryManager(mc, p.api(), p.user()));
        // На офлайновом аккаунте ключ профиля все равно не подписать.
        game.aurora$setProfileKeyPairManager(p.online()
                ? ProfileKeyPairManager.create(p.api(), p.user(), mc.gameDirectory.toPath())
                : ProfileKeyPairManager.EMPTY_KEY_MANAGER);

        // Built with the new UserApiService so reports go through the new account.
        game.aurora$setReportingContext(ReportingContext.create(ReportEnvironment.local(), p.api()));

        // Клиент Realms создастся заново при следующем обращении.
        RealmsClientAccessor.aurora$setInstance(null);

        LOGGER.info("Aurora: switched account to {}", p.user().getName());
    }

    /**
     * Clears SAVED first; a missing file leaves it empty and keeps the default clientId and
     * selection.
     */
    private static void load() {
        SAVED.clear();
        if (!Files.isRegularFile(FILE)) {
            return;
        }

        try {
            JsonElement root = JsonParser.parseString(Files.readString(FILE, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject json = root.getAsJsonObject();
            // Both keys are optional, and absent ones keep their current values.
            if (json.has("client_id")) {
                clientId = json.get("client_id").getAsString();
            }
            if (json.has("selected")) {
                selected = json.get("selected").getAsString();
            }

            if (!json.has("accounts") || !json.get("accounts").isJsonArray()) {
                return;
            }
            for (JsonElement element : json.getAsJsonArray("accounts")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                // Any type other than "microsoft" is loaded as offline, since the launcher account
                // is never stored.
                Account.Type type = "microsoft".equals(object.get("type").getAsString())
                        ? Account.Type.MICROSOFT
                        : Account.Type.OFFLINE;
                String name = object.get("name").getAsString();
                // A missing field or malformed UUID throws and ends the loop in the catch below;
                // accounts already read stay in SAVED.
                UUID uuid = UUID.fromString(object.get("uuid").getAsString());

                Account account = new Account(type, name, uuid, null, type == Account.Type.MICROSOFT);
                if (type == Account.Type.MICROSOFT) {
                    // Stored tokens pass through Secrets.reveal, which yields "" if they cannot be
                    // read, forcing a refresh or re-login at the next switch.
                    account.refreshToken = Secrets.reveal(object.has("refresh") ? object.get("refresh").getAsString() : "");
                    account.accessToken = Secrets.reveal(object.has("token") ? object.get("token").getAsString() : "");
                    account.expiresAt = object.has("expires") ? object.get("expires").getAsLong() : 0L;
                }
                SAVED.add(account);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Aurora: could not read {}", FILE, e);
        }
    }

    /**
     * Rebuilds and rewrites the whole file from memory on every call.
     */
    private static void save() {
        JsonObject json = new JsonObject();
        json.addProperty("client_id", clientId);
        json.addProperty("selected", selected);
        // The tokens entry is informational only; load never reads it.
        json.addProperty("tokens", Secrets.encrypted()
                ? "encrypted with Windows DPAPI"
                : "encoded");

        JsonArray array = new JsonArray();
        for (Account account : SAVED) {
            JsonObject object = new JsonObject();
            object.addProperty("type", account.type == Account.Type.MICROSOFT ? "microsoft" : "offline");
            object.addProperty("name", account.name);
            object.addProperty("uuid", account.uuid.toString());
            if (account.type == Account.Type.MICROSOFT) {
                // Only Microsoft entries carry tokens, each protected individually, with expires
                // in milliseconds.
                object.addProperty("refresh", Secrets.protect(account.refreshToken));
                object.addProperty("token", Secrets.protect(account.accessToken));
                object.addProperty("expires", account.expiresAt);
            }
            array.add(object);
        }
        json.add("accounts", array);

        try {
            Files.createDirectories(FILE.getParent());
            Path temp = FILE.resolveSibling("accounts.json.tmp");
            // Written to a temporary file first so accounts.json is never left half-written.
            Files.writeString(temp, GSON.toJson(json), StandardCharsets.UTF_8);
            // Файл с токенами доступен только владельцу, где это поддерживается;
            // затем временный файл атомарно заменяет accounts.json.
            try {
                // Limits the file to its owner where POSIX permissions are supported; elsewhere
                // the error is ignored.
                Files.setPosixFilePermissions(temp, PosixFilePermissions.fromString("rw-------"));
            } catch (UnsupportedOperationException | IOException ignored) {
            }
            // A failed write or move is only logged; the in-memory accounts stay as they were.
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            LOGGER.error("Aurora: could not save {}", FILE, e);
        }
    }
}
