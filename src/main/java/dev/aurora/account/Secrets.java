/*
 * Converts account tokens to strings for the accounts file and back. On Windows, protect tries
 * DPAPI through JNA's Crypt32Util and tags the result "dpapi:"; elsewhere, or if that fails, it
 * Base64-encodes under a "plain:" tag, and reveal picks its decoding from the tag. Null or empty
 * input maps to "".
 */
package dev.aurora.account;

import com.mojang.logging.LogUtils;
import com.sun.jna.platform.win32.Crypt32Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.slf4j.Logger;

/**
    Защищает токены, уходящие на диск: на Windows шифрует через DPAPI, иначе
    только кодирует в Base64 с префиксом. Ловится Throwable, потому что
    NoClassDefFoundError не Exception.
*/
final class Secrets {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * A missing os.name property is read as "", so WINDOWS is false.
     */
    private static final boolean WINDOWS = System.getProperty("os.name", "")
            .toLowerCase(Locale.ROOT).contains("win");

    private Secrets() {
    }

    /** Шифруются ли токены на этой системе. */
    static boolean encrypted() {
        // Reports the platform only, not whether a particular protect call succeeded.
        return WINDOWS;
    }

    static String protect(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        if (WINDOWS) {
            try {
                // DPAPI output is binary, so it is Base64-encoded to fit in the JSON string.
                return "dpapi:" + Base64.getEncoder().encodeToString(Crypt32Util.cryptProtectData(bytes));
            } catch (Throwable e) {
                LOGGER.warn("Aurora could not encrypt an account token: {}", e.toString());
            }
        }
        return "plain:" + Base64.getEncoder().encodeToString(bytes);
    }

    static String reveal(String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            // An unknown prefix or any decoding or decryption error yields "", which callers treat
            // as having no token.
            if (stored.startsWith("dpapi:")) {
                byte[] data = Base64.getDecoder().decode(stored.substring("dpapi:".length()));
                return new String(Crypt32Util.cryptUnprotectData(data), StandardCharsets.UTF_8);
            }
            if (stored.startsWith("plain:")) {
                return new String(Base64.getDecoder().decode(stored.substring("plain:".length())), StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            LOGGER.warn("Aurora could not read a saved account token: {}", e.toString());
        }
        return "";
    }
}
