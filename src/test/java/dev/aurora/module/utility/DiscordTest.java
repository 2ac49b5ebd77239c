/*
 * Starts a DiscordServer on an IPC directory, points the game at it through XDG_RUNTIME_DIR, then
 * goes from the menu to a server and presses the module's keybind. The test checks the three
 * SET_ACTIVITY payloads the server recorded.
 */
package dev.aurora.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DiscordServer;
import standin.Host;

class DiscordTest {

    /** Menu, then a server, then the module's key turns it off: one SET_ACTIVITY each, the last one clearing it. */
    @Test
    void presenceFollowsMenuAndServerAndClearsWhenOff(@TempDir Path dir) throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (DiscordServer discord = new DiscordServer(dir.resolve("ipc"))) {
            discord.start();
            // Keybind 7 in the config is the key the script presses at the end, after waits long
            // enough for each update to be sent.
            String out = Host.run(Map.of("XDG_RUNTIME_DIR", dir.resolve("ipc").toString()), dir.resolve("game"),
                    "{\"modules\":{\"discord\":{\"keybind\":7}}}",
                    "tick", "wait 1000", "join Play.Example.NET", "tick 20", "wait 6000", "key 7", "wait 1500");
            List<JsonElement> sent = discord.activities();
            assertEquals(3, sent.size(), out + sent);
            JsonObject menu = sent.get(0).getAsJsonObject(), server = sent.get(1).getAsJsonObject();
            assertEquals("In the menus", menu.get("details").getAsString());
            // The server address was typed in mixed case but appears lowercased in the details.
            assertEquals("Playing on play.example.net", server.get("details").getAsString());
            assertEquals("In the Overworld", server.get("state").getAsString());
            long started = menu.getAsJsonObject("timestamps").get("start").getAsLong();
            // Joining resets the start timestamp to a later time than the menu's.
            assertTrue(server.getAsJsonObject("timestamps").get("start").getAsLong() > started, sent.toString());
            // A JSON null activity is what clears the presence.
            assertTrue(sent.get(2).isJsonNull(), sent.toString());
        }
    }
}
