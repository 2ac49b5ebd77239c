/*
 * Builds a rich presence activity from the client's state and hands it to a DiscordIpc client
 * created on the first update. tick drives it: the first call and every twentieth after it rebuild
 * the activity through activity(). That method uses place() and dimensionName() inside a world and
 * the open screen otherwise. Every text field passes through fit, and five settings decide whether
 * the server address, world name, dimension, head and elapsed time appear.
 */
package dev.aurora.module.utility;

import com.google.gson.JsonObject;

import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.DiscordIpc;
import dev.aurora.util.Session;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Publishes Discord rich presence over {@link DiscordIpc}, updated once every 20 ticks.
 * When {@code APP_ID} is empty the module does nothing at all.
 */
public final class DiscordModule extends dev.aurora.module.Module {

    /** The Discord Application's ID. Empty disables the module. */
    public static final String APP_ID = "YOUR_DISCORD_APP_ID";

    /** Asset key of the large image. */
    private static final String LOGO = "aurora";

    private final BooleanSetting server = add(new BooleanSetting("show_server", true));
    private final BooleanSetting world = add(new BooleanSetting("show_world", false));
    private final BooleanSetting dimension = add(new BooleanSetting("show_dimension", true));
    private final BooleanSetting head = add(new BooleanSetting("show_head", true));
    private final BooleanSetting time = add(new BooleanSetting("show_time", true));

    /**
     * Taken at construction and used as the elapsed-time start while no world is loaded.
     */
    private final long startedAt = System.currentTimeMillis();
    private @Nullable DiscordIpc ipc;
    private int ticks;

    public DiscordModule() {
        super("discord", Category.UTILITY, Items.ECHO_SHARD, true);
    }

    @Override
    protected void onDisable() {
        if (ipc != null) ipc.stop();
    }

    @Override
    public void tick() {
        // The counter is tested before it grows, so the call with ticks at 0 updates and the next
        // 19 return early.
        if (APP_ID.isEmpty() || ticks++ % 20 != 0) return;
        // Built once on first use; onDisable stops it but keeps the instance for later ticks.
        if (ipc == null) ipc = new DiscordIpc(APP_ID);
        // The new activity is handed over before start is called, on every update.
        ipc.update(activity());
        ipc.start();
    }

    private JsonObject activity() {
        // Inside a world: where and in which dimension; otherwise: which menu is open.
        String details;
        String state = null;
        long since = startedAt;

        if (mc.level != null && mc.player != null) {
            // In a world the timer counts from Session.joinedAt() instead; a value of 0 or less
            // removes the timestamps below.
            since = Session.joinedAt();
            details = place();
            if (dimension.on()) state = dimensionName(mc.level.dimension());
        } else {
            // Screens other than the three matched ones all report the generic menu key.
            Screen screen = mc.gui.screen();
            details = I18n.get(screen instanceof JoinMultiplayerScreen ? "aurora.discord.servers"
                    : screen instanceof SelectWorldScreen ? "aurora.discord.worlds"
                    : screen instanceof ConnectScreen ? "aurora.discord.connecting"
                    : "aurora.discord.menu");
        }

        JsonObject activity = new JsonObject();
        activity.addProperty("type", 0); // "Playing"
        activity.addProperty("details", fit(details));
        if (state != null) activity.addProperty("state", fit(state));

        // Discord renders this as elapsed time on its own.
        if (time.on() && since > 0) {
            JsonObject timestamps = new JsonObject();
            timestamps.addProperty("start", since);
            activity.add("timestamps", timestamps);
        }

        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", LOGO);
        assets.addProperty("large_text", fit("Aurora Client " + version() + " · Minecraft " + SharedConstants.getCurrentVersion().name()));

        // The player's head, by UUID. Only version 4 UUIDs get an avatar.
        UUID id = mc.getUser().getProfileId();
        if (head.on() && id != null && id.version() == 4) {
            // Dashes are stripped from the id before it goes into the avatar address.
            assets.addProperty("small_image", "https://mc-heads.net/avatar/" + id.toString().replace("-", "") + "/64");
            assets.addProperty("small_text", fit(mc.getUser().getName()));
        }
        activity.add("assets", assets);

        return activity;
    }

    /** Describes where the player is: singleplayer, Realms, LAN or a server. */
    private String place() {
        // The integrated server is checked first, so a world this client opened to LAN still
        // counts as singleplayer.
        IntegratedServer local = mc.getSingleplayerServer();
        if (local != null) {
            return world.on()
                    ? I18n.get("aurora.discord.singleplayer_world", local.getWorldData().getLevelName())
                    : I18n.get("aurora.discord.singleplayer");
        }

        ServerData current = mc.getCurrentServer();
        // Realms and LAN take precedence over the address, which is never shown for them.
        if (current != null && current.isRealm()) return I18n.get("aurora.discord.realms");
        if (current != null && current.isLan()) return I18n.get("aurora.discord.lan");

        if (current != null && server.on() && current.ip != null && !current.ip.isBlank()) {
            // Locale.ROOT keeps lowercasing independent of the user's language; a hidden or blank
            // address falls through to the generic multiplayer text.
            return I18n.get("aurora.discord.server", current.ip.toLowerCase(Locale.ROOT));
        }
        return I18n.get("aurora.discord.multiplayer");
    }

    private static String dimensionName(ResourceKey<Level> key) {
        // Reference comparison works because vanilla dimension keys are interned.
        if (key == Level.OVERWORLD) return I18n.get("aurora.discord.overworld");
        if (key == Level.NETHER) return I18n.get("aurora.discord.nether");
        if (key == Level.END) return I18n.get("aurora.discord.end");
        // Other dimensions use only the path of their id, dropping the namespace: a path of
        // deep_caverns becomes "Deep caverns".
        String path = key.identifier().getPath().replace('_', ' ');
        return path.isEmpty() ? "?" : Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    private static String version() {
        // Drops build metadata after a plus sign, so 1.2.0+build.5 becomes 1.2.0; without a mod
        // container the version is empty.
        return FabricLoader.getInstance().getModContainer("aurora")
                .map(c -> c.getMetadata().getVersion().getFriendlyString().replaceFirst("\\+.*", ""))
                .orElse("");
    }

    /** Trims the text and keeps it between 2 and 128 characters. */
    private static String fit(String text) {
        // A 200-character text keeps 127 characters plus the ellipsis, 128 in total. An empty text
        // becomes two spaces, and a single character gets two spaces appended.
        String t = text.strip();
        if (t.length() > 128) t = t.substring(0, 127) + "…";
        return t.length() < 2 ? t + "  " : t;
    }
}
