/*
 * Drives the accounts screen through two scripted host runs that share one game directory. The
 * first run adds, switches between and removes offline accounts and completes a device-code
 * sign-in against a local sign-in server. The second run restarts with an expired token. The
 * @BeforeAll method stores both outputs and the accounts.json written after each run, and the
 * tests only read those results, so every assertion depends on the script order.
 */
package dev.aurora.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.SignInServer;

/** The accounts screen from the title card: offline accounts, Microsoft sign-in, switching, and the restore at start. */
class AccountsTest {
    /**
     * Profile id the local sign-in server reports for its account.
     */
    private static final UUID ID = UUID.fromString("6f1c2a3b-4d5e-4f60-8a7b-9c0d1e2f3a4b");
    /**
     * Client id typed into the sign-in form, later expected as client_id in the saved file.
     */
    private static final String CLIENT = "00000000-0000-0000-0000-00000000aaaa";
    private static SignInServer server;
    /**
     * Output of the first run; its "user" lines are read by index.
     */
    private static String first;
    private static String restart;
    private static JsonObject signedIn;
    private static JsonObject refreshed;

    /**
     * Both runs use the same temporary directory, so the restart sees the accounts file the first
     * run saved.
     */
    @BeforeAll
    static void run(@TempDir Path dir) throws Exception {
        server = new SignInServer("Tester_01", ID);
        // Points the sign-in requests at the local server for the whole class; stop() clears it.
        System.setProperty("aurora.auth.base", server.base());
        // Named after Alice's offline UUID, which is the config/aurora/skins/<uuid>.png path
        // LocalSkins looks up.
        Path skin = dir.resolve("config/aurora/skins/" + offline("Alice") + ".png");
        Files.createDirectories(skin.getParent());
        // A blank 64×64 image; only the file's existence and readability matter here.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", skin.toFile());
        // The four "user" steps record the active user after the refused "Al", after Alice, after
        // Bob and after the Microsoft sign-in, in that order.
        List<String> script = new ArrayList<>(List.of("wait 1300", "frame", "click 400 29", "wait 400", "frame",
                "click 290 207", "frame", "type Al", "key 40", "user", "type ice", "key 40", "wait 300", "tick", "user",
                "frame", "click 290 207", "frame", "type Bob", "key 40", "wait 300", "tick", "user",
                "frame", "click 100 110 3", "frame",
                "click 130 207", "frame", "type " + CLIENT, "key 40", "wait 4000", "tick", "frame",
                "key 41", "frame", "click 130 207", "wait 1000", "tick", "frame", "click 213 155", "clipboard", // cancelled, then again
                "click 100 155")); // Open page: the player approves the code there
        // Twenty 300 ms waits, about six seconds, give the sign-in time to complete before the
        // last "user" line.
        for (int i = 0; i < 20; i++) script.addAll(List.of("wait 300", "tick"));
        script.add("user");
        first = Host.run(dir, (String) null, script.toArray(String[]::new));
        Path file = dir.resolve("config/aurora/accounts.json");
        signedIn = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

        // The Minecraft token has run out: the restore at start has to renew it.
        JsonObject expired = signedIn.deepCopy();
        // An expiry of 0 is already in the past, so the next start has to renew the token.
        microsoft(expired).addProperty("expires", 0L);
        Files.writeString(file, expired.toString());
        // Five 800 ms waits give the restore time to finish before the only "user" line of that
        // run.
        restart = Host.run(dir, (String) null, "wait 800", "tick", "wait 800", "tick", "wait 800", "tick", "wait 800", "tick",
                "wait 800", "tick", "user");
        refreshed = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @AfterAll
    static void stop() {
        System.clearProperty("aurora.auth.base");
        server.close();
    }

    /**
     * Returns the first entry of type "microsoft" and fails the test if there is none.
     */
    private static JsonObject microsoft(JsonObject json) {
        for (var e : json.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("type").getAsString().equals("microsoft")) return e.getAsJsonObject();
        }
        throw new AssertionError("no microsoft account in " + json);
    }

    private static List<String> users(String out) {
        // Takes the text between "user: " and " skin ", giving "name uuid"; a user line without "
        // skin " makes substring throw.
        return out.lines().filter(l -> l.startsWith("user: ")).map(l -> l.substring(6, l.indexOf(" skin "))).toList();
    }

    private static UUID offline(String name) {
        // Name-based UUID of "OfflinePlayer:" plus the name, used to predict each offline
        // account's id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void offlineAccountsAreCheckedAddedSwitchedToAndRemoved() {
        List<String> users = users(first);
        // The first line is the default user, because the two-letter name was not accepted.
        assertEquals("Player " + offline("Player"), users.get(0), first); // "Al" is refused
        assertEquals("Alice " + offline("Alice"), users.get(1), first);
        assertEquals("Bob " + offline("Bob"), users.get(2), first);
        JsonArray accounts = signedIn.getAsJsonArray("accounts");
        assertEquals(2, accounts.size(), signedIn.toString()); // Alice removed; Bob and the Microsoft account stay
        assertEquals("Bob", accounts.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void aLocalSkinIsWornByItsProfile() {
        List<String> skins = first.lines().filter(l -> l.startsWith("user: ")).map(l -> l.substring(l.indexOf(" skin ") + 6)).toList();
        assertEquals("aurora:skins/" + offline("Alice"), skins.get(1), first);
        // Bob has no skin file, so his texture comes from the minecraft namespace rather than
        // aurora.
        assertTrue(skins.get(2).startsWith("minecraft:"), first);
    }

    @Test
    void microsoftSignInShowsTheCodeWaitsForApprovalAndSwitches() {
        // The copied user code must be exactly eight uppercase letters or digits.
        assertTrue(first.lines().anyMatch(l -> l.matches("clipboard [A-Z0-9]{8}")), first);
        assertEquals("Tester_01 " + ID, users(first).get(3), first);
        assertEquals(CLIENT, signedIn.get("client_id").getAsString());
        assertEquals("microsoft:" + ID, signedIn.get("selected").getAsString());
        JsonObject account = microsoft(signedIn);
        // Both saved tokens carry the "plain:" prefix.
        assertTrue(account.get("refresh").getAsString().startsWith("plain:") && account.get("token").getAsString().startsWith("plain:"), account.toString());
        assertTrue(account.get("expires").getAsLong() > System.currentTimeMillis());
    }

    @Test
    void theSelectedAccountIsRestoredAtStartWithItsTokenRenewed() {
        assertEquals(List.of("Tester_01 " + ID), users(restart), restart);
        JsonObject account = microsoft(refreshed);
        // Renewing must store a different refresh token from the one saved before the restart.
        assertNotEquals(microsoft(signedIn).get("refresh").getAsString(), account.get("refresh").getAsString());
        assertTrue(account.get("expires").getAsLong() > System.currentTimeMillis());
    }

    /**
     * Eight saved accounts overflow the list, so rows scrolled out of view overlap the Add Offline
     * button; the click must reach the button, and the only user line must be the new account Zed.
     */
    @Test
    void accountsScrolledOutOfTheListDoNotTakeClicksMeantForTheButtonsBelow(@TempDir Path dir) throws Exception {
        JsonArray accounts = new JsonArray();
        for (int i = 0; i < 8; i++) {
            JsonObject account = new JsonObject();
            account.addProperty("type", "offline");
            account.addProperty("name", "Player" + i);
            account.addProperty("uuid", offline("Player" + i).toString());
            accounts.add(account);
        }
        JsonObject saved = new JsonObject();
        saved.add("accounts", accounts);
        Files.createDirectories(dir.resolve("config/aurora"));
        Files.writeString(dir.resolve("config/aurora/accounts.json"), saved.toString());
        String out = Host.run(dir, (String) null, "wait 1300", "frame", "click 400 29", "wait 400", "frame",
                "click 290 207", "frame", "type Zed", "key 40", "wait 300", "tick", "user"); // Add Offline, below Player3..7
        assertTrue(users(out).size() == 1 && users(out).get(0).startsWith("Zed "), out);
    }
}
