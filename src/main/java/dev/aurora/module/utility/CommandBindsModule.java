/*
 * Maps keys to chat lines or commands. onKey scans every stored bind, sends the trimmed text of
 * each one matching the pressed key over the player's connection, and throttles each bind on its
 * own. save and load round-trip the list as a JSON array of key name and command pairs alongside
 * the base module data.
 */
package dev.aurora.module.utility;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;

import dev.aurora.gui.Notifications;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.Items;

public final class CommandBindsModule extends dev.aurora.module.Module {

    /** Minimum time between two sends of one bind. */
    private static final long COOLDOWN_MS = 300;

    public final BooleanSetting notify = add(new BooleanSetting("notify", true));

    /** One bound pair: a key that fires a command. */
    public static final class CommandBind {
        private InputConstants.Key key;
        private String command;
        /**
         * Starts at 0, so the first press of a bind always clears the cooldown.
         */
        private long lastSent;

        public CommandBind(InputConstants.Key key, String command) {
            this.key = key;
            this.command = command;
        }

        public InputConstants.Key key() { return key; }
        public void setKey(InputConstants.Key key) { this.key = key; }

        public String command() { return command; }
        public void setCommand(String command) { this.command = command; }
    }

    private final List<CommandBind> binds = new ArrayList<>();

    public CommandBindsModule() {
        super("command_binds", Category.UTILITY, Items.COMMAND_BLOCK, true);
    }

    /**
     * The live list, not a copy; changes show up in onKey and save.
     */
    public List<CommandBind> binds() { return binds; }

    public CommandBind add() {
        // New binds start inert: onKey ignores the UNKNOWN key and empty text until both are
        // filled in.
        CommandBind bind = new CommandBind(InputConstants.UNKNOWN, "");
        binds.add(bind);
        return bind;
    }

    public void remove(CommandBind bind) { binds.remove(bind); }

    /** Slash commands stay commands. Anything else goes out as chat. */
    public void onKey(InputConstants.Key key) {
        if (!isEnabled() || key.equals(InputConstants.UNKNOWN)) return;
        LocalPlayer player = mc.player;
        if (player == null) return;

        long now = System.currentTimeMillis();
        // Every bind on the pressed key fires, each with its own cooldown. Pressed at 1000 and
        // 1200 ms, a bind sends once; at 1350 ms it sends again.
        for (CommandBind bind : binds) {
            String text = bind.command.trim();
            if (!bind.key.equals(key) || text.isEmpty()) continue;
            if (now - bind.lastSent < COOLDOWN_MS) continue;

            bind.lastSent = now;
            // Text is trimmed before this check, so " /home " goes out as the command "home".
            if (text.startsWith("/")) player.connection.sendCommand(text.substring(1));
            else player.connection.sendChat(text);
            if (notify.on()) Notifications.push(I18n.get("aurora.notify.command_sent"), text, Notifications.Kind.INFO);
        }
    }

    @Override
    public JsonObject save() {
        JsonObject o = super.save();
        JsonArray list = new JsonArray();
        for (CommandBind bind : binds) {
            JsonObject b = new JsonObject();
            b.addProperty("key", bind.key.getName());
            // The command is stored untrimmed; trimming happens only when sending.
            b.addProperty("command", bind.command);
            list.add(b);
        }
        o.add("binds", list);
        return o;
    }

    @Override
    public void load(JsonObject o) {
        super.load(o);
        // A missing or malformed array keeps the current binds instead of clearing them.
        if (!o.has("binds") || !o.get("binds").isJsonArray()) return;
        binds.clear();
        for (JsonElement e : o.getAsJsonArray("binds")) {
            if (!e.isJsonObject()) continue;
            JsonObject b = e.getAsJsonObject();
            InputConstants.Key key = InputConstants.UNKNOWN;
            try {
                // An unreadable key name falls back to UNKNOWN but keeps the command, leaving the
                // bind inert rather than dropping it.
                if (b.has("key")) key = InputConstants.getKey(b.get("key").getAsString());
            } catch (RuntimeException ignored) {}
            String command = b.has("command") ? b.get("command").getAsString() : "";
            binds.add(new CommandBind(key, command));
        }
    }
}
