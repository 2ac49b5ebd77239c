/*
 * Checks that each failing MicrosoftAuth call raises an AuthException carrying a specific
 * translation key, run against a local sign-in server that the system property points at for the
 * whole class. It covers a device code that runs out while waiting, renewing with an invalid
 * refresh token, and exchanging an invalid token for a Minecraft session.
 */
package dev.aurora.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SignInServer;

class MicrosoftAuthTest {
    private static final UUID ID = UUID.fromString("6f1c2a3b-4d5e-4f60-8a7b-9c0d1e2f3a4b");
    private static final String CLIENT = "00000000-0000-0000-0000-00000000aaaa";
    private static SignInServer server;

    @BeforeAll
    static void start() throws IOException {
        server = new SignInServer("Tester_01", ID);
        System.setProperty("aurora.auth.base", server.base());
    }

    @AfterAll
    static void stop() {
        System.clearProperty("aurora.auth.base");
        server.close();
    }

    @Test
    void failuresCarryTheirKeys() throws Exception {
        MicrosoftAuth.DeviceCode issued = MicrosoftAuth.deviceCode(CLIENT);
        // Copies the issued code but moves its expiry 1.5 seconds ahead, so awaitSignIn runs out
        // of time because nothing approves the code.
        MicrosoftAuth.DeviceCode code = new MicrosoftAuth.DeviceCode(issued.deviceCode(), issued.userCode(),
                issued.verificationUri(), issued.interval(), System.currentTimeMillis() + 1500);
        assertEquals("aurora.accounts.error.expired", assertThrows(MicrosoftAuth.AuthException.class,
                () -> MicrosoftAuth.awaitSignIn(CLIENT, code, () -> false)).key());
        // A refresh token the server does not know has to be answered with the relogin key.
        assertEquals("aurora.accounts.error.relogin", assertThrows(MicrosoftAuth.AuthException.class,
                () -> MicrosoftAuth.refresh(CLIENT, "not-a-token")).key());
        assertEquals("aurora.accounts.error.service", assertThrows(MicrosoftAuth.AuthException.class,
                () -> MicrosoftAuth.minecraft("not-a-token")).key());
    }
}
