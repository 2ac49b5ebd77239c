package dev.aurora.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import dev.aurora.Aurora;
import dev.aurora.gui.Notifications;
import dev.aurora.module.ClientSettings;
import dev.aurora.module.Module;
import dev.aurora.module.utility.CommandBindsModule;
import dev.aurora.setting.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.language.I18n;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Module configurations as one complete, named state — plus exact undo, share codes and per-server
 * switching.
 *
 * The subtle part is one rule: every profile switch preserves the *controls* — your keybinds and
 * command binds. You bind a key once; switching the look of the client must never take that away.
 * Everything else is taken literally — a preset deliberately disables the modules it does not use,
 * so nothing of your previous setup lingers by accident.
 *
 * Storage, all under the game's `config/aurora/profiles/`:
 * • one file per profile, so profiles can be shared or synced like text files
 * • `_before.json`, an exact snapshot from which {@link #undo} restores your earlier state
 * • `state.json` with the active profile and the server links
 */
public final class Profiles {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing keeps profile files readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path DIR =
            FabricLoader.getInstance().getConfigDir().resolve("aurora").resolve("profiles");
    private static final Path STATE = DIR.resolve("state.json");
    private static final Path BEFORE = DIR.resolve("_before.json");

    /** The prefix of every share code — it lets text we cannot read never silently become a profile. */
    private static final String CODE_PREFIX = "AURORA1:";

    /** A configuration. {@code builtin} ones ship with Aurora. */
    public record Profile(
            String id,
            String name,
            boolean builtin,
            @Nullable Preset preset,
            @Nullable JsonObject modules,
            long saved
    ) {
        /** The little that a built-in needs to explain itself — empty for your own. */
        public String description() {
            return builtin ? I18n.get("aurora.profiles.preset." + id + ".desc") : "";
        }
    }

    /** A built-in configuration, written by hand: which modules are on, and the odd non-default. */
    public record Preset(Set<String> enabled, Map<String, Map<String, Object>> settings) {}

    /**
     * Insertion order is display order in builtins().
     */
    private static final Map<String, Preset> PRESETS = new LinkedHashMap<>();
    static {
        // PvP — every fighting aid on, the rest off.
        PRESETS.put("pvp", new Preset(Set.of("fps", "cps", "keystrokes", "armor", "potions", "target",
                "reach", "combo", "ping", "scoreboard", "boss_bar", "tab_list", "chat", "crosshair",
                "block_outline", "zoom", "freelook", "hit_color", "particles", "overlays", "hotbar",
                "toggle_sprint", "command_binds", "mouse_tweaks", "screenshots", "discord",
                "item_counter", "performance"), Map.of(
                "crosshair", Map.of("style", "cross_dot", "dynamic", true, "target_color", true, "cooldown", true),
                "particles", Map.of("always_crit", true, "multiplier", 2),
                "overlays", Map.of("low_fire", true, "no_hurt_cam", true))));

        PRESETS.put("survival", new Preset(Set.of("fps", "coordinates", "compass", "clock", "armor",
                "potions", "ping", "scoreboard", "boss_bar", "tab_list", "chat", "crosshair",
                "block_outline", "zoom", "freelook", "overlays", "hotbar", "toggle_sprint",
                "command_binds", "item_counter", "mouse_tweaks", "screenshots", "discord", "performance"),
                Map.of("coordinates", Map.of("biome", true, "direction", true, "nether", true))));

        PRESETS.put("builder", new Preset(Set.of("fps", "coordinates", "compass", "memory",
                "scoreboard", "boss_bar", "tab_list", "chat", "crosshair", "block_outline", "zoom",
                "freelook", "time_changer", "weather", "hotbar", "command_binds", "mouse_tweaks",
                "screenshots", "discord", "item_counter", "performance"),
                Map.of("block_outline", Map.of("fill", true, "width", 2.5), "time_changer", Map.of("time", 12, "cycle", false))));

        PRESETS.put("minimal", new Preset(Set.of("fps", "chat", "tab_list", "crosshair", "zoom",
                "command_binds", "mouse_tweaks", "screenshots", "discord", "performance"),
                Map.of("crosshair", Map.of("style", "dot"))));

        // Streaming — legible aids only, no debug clutter.
        PRESETS.put("streamer", new Preset(Set.of("keystrokes", "cps", "armor", "potions", "target",
                "scoreboard", "boss_bar", "tab_list", "chat", "crosshair", "block_outline", "zoom",
                "freelook", "overlays", "hotbar", "command_binds", "mouse_tweaks", "screenshots", "discord"),
                Map.of()));
    }

    /** Which profile is active, and which one each server entry points to (a profile may hold several). */
    private static @Nullable String active;
    /**
     * Insertion order decides which pattern onJoin and serverOf find first.
     */
    private static final Map<String, String> SERVERS = new LinkedHashMap<>(); // host → profile id

    /** The snapshot that preceded the last auto-switch, so it can be undone on disconnect. */
    private static @Nullable JsonObject beforeAuto;
    private static @Nullable String beforeActive;

    private static boolean stateLoaded;

    private Profiles() {}

    // ── Reading ───────────────────────────────────────────────────────────────

    /** The built-in profiles, in display order. */
    public static List<Profile> builtins() {
        List<Profile> list = new ArrayList<>();
        for (var e : PRESETS.entrySet()) {
            list.add(new Profile(e.getKey(), I18n.get("aurora.profiles.preset." + e.getKey()),
                    true, e.getValue(), null, 0L));
        }
        return list;
    }

    /** Your own profiles, newest last, read from disk — a file you edited shows up immediately. */
    public static List<Profile> saved() {
        List<Profile> list = new ArrayList<>();
        // With no profile directory, there are simply no saved profiles.
        if (!Files.isDirectory(DIR)) return list;
        try (Stream<Path> files = Files.list(DIR)) {
            for (Path file : files.filter(p -> p.getFileName().toString().endsWith(".json")).toList()) {
                String name = file.getFileName().toString();
                // Internal files (`_before.json`, `state.json`) are not profiles.
                if (name.startsWith("_") || name.equals("state.json")) continue;
                try {
                    JsonObject o = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    // This strips the five characters of ".json" to get the id.
                    String id = name.substring(0, name.length() - 5);
                    list.add(new Profile(id,
                            o.has("name") ? o.get("name").getAsString() : id,
                            false, null,
                            o.has("modules") ? o.getAsJsonObject("modules") : new JsonObject(),
                            o.has("saved") ? o.get("saved").getAsLong() : 0L));
                } catch (IOException | RuntimeException e) {
                    // One broken file must not hide the rest.
                    LOGGER.warn("Aurora: skipping the broken profile {}: {}", file, e.toString());
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Aurora: could not list profiles: {}", e.toString());
        }
        // Profiles without a "saved" field count as 0 and come first. The sort is stable, so equal
        // times keep the listing order.
        list.sort((a, b) -> Long.compare(a.saved(), b.saved()));
        return list;
    }

    public static @Nullable String active() {
        loadState();
        return active;
    }

    /** Has a profile been applied that could be undone? */
    public static boolean canUndo() {
        // Only the presence of the undo file is checked, not whether it can still be read.
        return Files.isRegularFile(BEFORE);
    }

    // ── Applying ──────────────────────────────────────────────────────────────

    /** The current state: every serialised module, without the controls. */
    public static JsonObject snapshot() {
        JsonObject all = new JsonObject();
        for (Module module : Aurora.modules().all()) {
            // ClientSettings is never part of any snapshot, so no profile, undo or auto-switch
            // touches it.
            if (module instanceof ClientSettings) continue;
            JsonObject data = module.save();
            // Controls never travel inside a profile — see keepControls.
            data.remove("keybind");
            data.remove("binds");
            all.add(module.id(), data);
        }
        return all;
    }

    /** Everything, controls included — for {@link #undo} and the auto-switch, which must lose nothing. */
    private static JsonObject fullSnapshot() {
        JsonObject all = new JsonObject();
        for (Module module : Aurora.modules().all()) {
            if (module instanceof ClientSettings) continue;
            all.add(module.id(), module.save());
        }
        return all;
    }

    /**
     * Applies a profile, remembering exactly what was there before — whoever applies something by
     * accident can always take it back.
     */
    public static void apply(Profile profile) {
        loadState();
        // The undo point is written before anything changes, and each apply overwrites it. That
        // makes undo one level deep.
        writeJson(BEFORE, wrap("before", fullSnapshot()));
        if (profile.builtin() && profile.preset() != null) {
            applyPreset(profile.preset());
        } else if (profile.modules() != null) {
            applyModules(profile.modules(), false);
        }
        active = profile.id();
        saveState();
        Aurora.config().save();
    }

    /** Puts the state back that stood before the last {@link #apply}. */
    public static boolean undo() {
        loadState();
        try {
            JsonObject o = JsonParser.parseString(Files.readString(BEFORE, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The snapshot is loaded exactly, so keybinds and command binds come back as they were
            // before.
            applyModules(o.getAsJsonObject("modules"), true);
            // The file is deleted only after the restore succeeded. If it is missing or
            // unreadable, the exception path returns false and keeps nothing applied.
            Files.deleteIfExists(BEFORE);
            active = null;
            saveState();
            Aurora.config().save();
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Aurora: nothing to undo: {}", e.toString());
            return false;
        }
    }

    /**
     * A preset is literal: a toggleable module is **off** once it is not listed, however much you
     * tweaked it.
     */
    private static void applyPreset(Preset preset) {
        for (Module module : Aurora.modules().all()) {
            if (module instanceof ClientSettings) continue;
            // Controls first, then everything else reset to its defaults, THEN applied — otherwise
            // "preset" would not be a preset but "whatever the last user had set".
            JsonObject kept = keepControls(module);
            module.resetToDefaults();
            Map<String, Object> changes = preset.settings().get(module.id());
            if (changes != null) {
                for (Setting<?> s : module.settings()) {
                    Object value = changes.get(s.id());
                    if (value == null) continue;
                    try {
                        // The preset's plain Java values become JSON, so a value like 2 reaches
                        // fromJson as a JSON number.
                        s.fromJson(GSON.toJsonTree(value));
                    } catch (RuntimeException ignored) {
                        // A value that does not fit its setting must not scuttle the whole preset.
                    }
                }
            }
            // Modules that cannot be toggled keep whatever enabled state resetToDefaults left them
            // with.
            if (module.canToggle()) module.setEnabled(preset.enabled().contains(module.id()));
            // The kept controls are loaded last, so nothing the reset or the preset set can
            // replace them.
            module.load(kept);
        }
    }

    /** Loads a stored configuration; unless {@code exact}, the current controls are kept. */
    private static void applyModules(JsonObject modules, boolean exact) {
        for (Module module : Aurora.modules().all()) {
            if (module instanceof ClientSettings) continue;
            // An exact load keeps nothing, so the stored data alone decides the controls.
            JsonObject kept = exact ? new JsonObject() : keepControls(module);
            // Reset BEFORE loading: a stored profile should not inherit whatever the current setup
            // changed since it was created.
            module.resetToDefaults();
            JsonElement data = modules.get(module.id());
            // A module absent from the stored map stays at its defaults. Each module gets a copy,
            // never the profile's own tree.
            if (data != null && data.isJsonObject()) module.load(data.getAsJsonObject().deepCopy());
            module.load(kept);
        }
    }

    /** What stays across any profile switch: the bound key and the command binds. */
    private static JsonObject keepControls(Module module) {
        JsonObject saved = module.save();
        JsonObject kept = new JsonObject();
        // A keybind is kept for any module, but command binds only for the command binds module.
        if (saved.has("keybind")) kept.add("keybind", saved.get("keybind"));
        if (module instanceof CommandBindsModule && saved.has("binds")) {
            kept.add("binds", saved.get("binds"));
        }
        return kept;
    }

    // ── Saving, renaming, deleting ────────────────────────────────────────────

    /** Stores the current state as a new profile and makes it the active one. */
    public static Profile saveCurrent(String name) {
        loadState();
        // The id is "p" plus the current millisecond in base 36. For example, 1295 ms gives "pzz".
        // Two saves in the same millisecond get the same id and the same file.
        String id = "p" + Long.toString(System.currentTimeMillis(), 36);
        Profile profile = new Profile(id, name, false, null, snapshot(), System.currentTimeMillis());
        write(profile);
        active = id;
        saveState();
        return profile;
    }

    /** Saves the current state onto an existing profile — the deliberate way to change one. */
    public static void overwrite(Profile profile) {
        loadState();
        // The id and name stay, but the new timestamp moves the profile to the end of saved().
        write(new Profile(profile.id(), profile.name(), false, null, snapshot(), System.currentTimeMillis()));
        active = profile.id();
        saveState();
    }

    /** @return the profile as it now stands, for the caller to keep in place of the old record */
    public static Profile rename(Profile profile, String name) {
        // Built-ins and blank names leave the record unchanged. Callers can compare it with the
        // one they passed in.
        if (profile.builtin() || name.isBlank()) return profile;
        Profile renamed = new Profile(profile.id(), name.trim(), false, null, profile.modules(), profile.saved());
        write(renamed);
        return renamed;
    }

    public static void delete(Profile profile) {
        loadState();
        if (profile.builtin()) return;
        try {
            Files.deleteIfExists(DIR.resolve(profile.id() + ".json"));
        } catch (IOException e) {
            LOGGER.warn("Aurora: could not delete profile {}: {}", profile.id(), e.toString());
        }
        // Links to a deleted profile must not silently linger.
        SERVERS.values().removeIf(profile.id()::equals);
        if (profile.id().equals(active)) active = null;
        saveState();
    }

    private static void write(Profile profile) {
        // Every profile file gets a "kind" marker; null modules are written as an empty object.
        JsonObject o = wrap("modules", profile.modules());
        o.addProperty("name", profile.name());
        o.addProperty("saved", profile.saved());
        writeJson(DIR.resolve(profile.id() + ".json"), o);
    }

    // ── Sharing ───────────────────────────────────────────────────────────────

    /**
     * A profile as a string to paste anywhere — gzipped, url-safe base64, with a prefix so the text
     * announces itself. Built-ins travel as their id, so the receiver gets the default rather than a
     * copy that would drift.
     */
    public static String exportCode(Profile profile) {
        JsonObject o = new JsonObject();
        o.addProperty("name", profile.name());
        o.add("modules", profile.builtin() ? null : profile.modules());
        if (profile.builtin()) o.addProperty("preset", profile.id());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                // The gzip stream is closed before toByteArray, so its trailer is in the bytes.
                gzip.write(GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
            // URL-safe base64 without padding keeps the code to letters, digits, '-' and '_', so
            // it survives pasting into chat and links.
            return CODE_PREFIX + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e); // in-memory streams cannot fail
        }
    }

    /** Reads a share code; {@code null} when the text is not one — never a half-built profile. */
    public static @Nullable Profile importCode(String text) {
        // Null or blank text fails the prefix check below and yields null.
        String code = text == null ? "" : text.trim();
        if (!code.startsWith(CODE_PREFIX)) return null;
        try {
            // Bad base64, bad gzip or non-object JSON all end in the catch below, never in a
            // profile.
            byte[] raw = Base64.getUrlDecoder().decode(code.substring(CODE_PREFIX.length()));
            String json;
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                json = new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            String name = o.has("name") ? o.get("name").getAsString() : I18n.get("aurora.profiles.imported");
            if (o.has("preset")) {
                // A preset code resolves to the built-in shipped here, or null for an unknown
                // preset. Its name is ignored and nothing is written.
                return builtins().stream().filter(p -> p.id().equals(o.get("preset").getAsString()))
                        .findFirst().orElse(null);
            }
            // An imported custom profile is written to disk at once and shows up in saved().
            Profile profile = new Profile("p" + Long.toString(System.currentTimeMillis(), 36), name,
                    false, null, o.getAsJsonObject("modules"), System.currentTimeMillis());
            write(profile);
            return profile;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Aurora: not a profile code: {}", e.toString());
            return null;
        }
    }

    // ── Server switching ──────────────────────────────────────────────────────

    /** The first server pattern linked to a profile, or {@code null} when there is none. */
    public static @Nullable String serverOf(Profile profile) {
        loadState();
        for (var e : SERVERS.entrySet()) {
            if (e.getValue().equals(profile.id())) return e.getKey();
        }
        return null;
    }

    /** Links a profile to comma-separated server patterns — a blank text removes the links. */
    public static void setServer(Profile profile, String patterns) {
        loadState();
        // This profile's old links are dropped first, so the new text replaces them rather than
        // adding to them.
        SERVERS.values().removeIf(profile.id()::equals);
        for (String p : patterns.split(",")) {
            String pattern = p.trim().toLowerCase(Locale.ROOT);
            // Both "*.example.com" and "example.com" are stored as the same key. A pattern already
            // linked to another profile is taken over by this one.
            if (pattern.startsWith("*.")) pattern = pattern.substring(2);
            if (!pattern.isEmpty()) SERVERS.put(pattern, profile.id());
        }
        saveState();
    }

    /** Does a pattern match a host?  `example.com` covers `example.com` and every subdomain. */
    static boolean matches(String pattern, String host) {
        if (pattern.startsWith("*.")) pattern = pattern.substring(2);
        // The leading dot is what separates subdomains from lookalikes. With pattern
        // "example.com", "mc.example.com" matches but "notexample.com" does not.
        return host.equals(pattern) || host.endsWith("." + pattern);
    }

    /** Called on join: switches to the profile registered for this server, if there is one. */
    public static void onJoin(Minecraft mc) {
        ServerData server = mc.getCurrentServer();
        // Singleplayer has no current server, so nothing switches.
        if (server == null || server.ip == null) return;
        loadState();
        // Port and case are dropped so the host compares with the stored lowercase patterns. For
        // example, "Play.Example.com:25565" becomes "play.example.com".
        String host = server.ip.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        for (var e : SERVERS.entrySet()) {
            if (!matches(e.getKey(), host)) continue;
            Profile profile = find(e.getValue());
            // The first linked pattern that matches decides, in the order the links were stored. A
            // link whose profile has vanished, or one that is already active, ends the search
            // instead of trying later patterns.
            if (profile == null || profile.id().equals(active)) return;
            // The snapshot is taken before apply runs, so it holds the state from before the join,
            // controls included.
            beforeAuto = fullSnapshot();
            String previous = active;
            apply(profile);
            // `apply` wrote its own undo state; keep the one from BEFORE the switch, which is the
            // one that belongs to leaving the server again.
            writeJson(BEFORE, wrap("before", beforeAuto));
            beforeActive = previous;
            Notifications.push(I18n.get("aurora.profiles.auto_title", profile.name()),
                    host, Notifications.Kind.INFO);
            return;
        }
    }

    /** Called on disconnect: puts back what was there before {@link #onJoin}'s switch. */
    public static void onLeave() {
        // The pre-join snapshot lives only in memory. After a restart while connected, only undo()
        // can restore it.
        if (beforeAuto == null) return;
        applyModules(beforeAuto, true);
        beforeAuto = null;
        // This may put back null when no profile was active before the join.
        active = beforeActive;
        saveState();
        Aurora.config().save();
    }

    public static @Nullable Profile find(String id) {
        // Built-ins are searched first, so a saved file named like a built-in id is never found
        // here.
        for (Profile p : builtins()) if (p.id().equals(id)) return p;
        // saved() reads the directory again on every call.
        for (Profile p : saved()) if (p.id().equals(id)) return p;
        return null;
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private static void loadState() {
        if (stateLoaded) return;
        // The flag is set before reading, so a broken state file is tried once. The defaults, or
        // whatever was read before the error, then stay until saveState rewrites the file.
        stateLoaded = true;
        try {
            if (!Files.isRegularFile(STATE)) return;
            JsonObject o = JsonParser.parseString(Files.readString(STATE, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // A null active may be stored as JSON null or left out; both read as no active
            // profile.
            active = o.has("active") && !o.get("active").isJsonNull()
                    ? o.get("active").getAsString() : null;
            if (o.has("servers") && o.get("servers").isJsonObject()) {
                for (var e : o.getAsJsonObject("servers").entrySet()) {
                    SERVERS.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Aurora: could not read profile state: {}", e.toString());
        }
    }

    private static void saveState() {
        // State is loaded before saving, so a save as the first access cannot wipe the links on
        // disk.
        loadState();
        JsonObject o = new JsonObject();
        o.addProperty("active", active);
        JsonObject servers = new JsonObject();
        SERVERS.forEach(servers::addProperty);
        o.add("servers", servers);
        writeJson(STATE, o);
    }

    /** Wraps a bare module map in the shape every profile file shares. */
    private static JsonObject wrap(String kind, @Nullable JsonObject modules) {
        JsonObject o = new JsonObject();
        o.add("modules", modules == null ? new JsonObject() : modules);
        o.addProperty("kind", kind);
        return o;
    }

    /** Atomically: write the temp file fully, THEN rename — a crash must not leave half a config. */
    static void writeJson(Path file, JsonObject json) {
        try {
            Files.createDirectories(file.getParent());
            // The temp file sits next to the target so the move is a rename within one directory.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(json), StandardCharsets.UTF_8);
            // If the move fails, only a warning is logged and the old file stays as it was.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            LOGGER.warn("Aurora: could not write {}: {}", file, e.toString());
        }
    }
}
