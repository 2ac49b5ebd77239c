package dev.aurora.util;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Display names for keys.
 *
 * Letters and digits are named from their code directly; every other key
 * keeps the name the game gives it.
 */
public final class KeyNames {

    private KeyNames() {
    }

    public static String of(InputConstants.Key key) {
        if (key.getType() == InputConstants.Type.KEYBOARD) {
            int code = key.getValue();
            // Codes 4..29 are the letters A..Z, 30..38 the digits 1..9 and
            // 39 the digit 0.
            if (code >= 4 && code <= 29) {
                // Code 4 gives "A" and 29 gives "Z".
                return String.valueOf((char) ('A' + code - 4));
            }
            if (code >= 30 && code <= 38) {
                // Code 30 gives "1" and 38 gives "9".
                return String.valueOf((char) ('1' + code - 30));
            }
            if (code == 39) {
                return "0";
            }
        }
        // Every other key, and every mouse button, keeps the game's own name.
        return key.getDisplayName().getString();
    }

    /** By raw keyboard code. */
    public static String ofKeyboard(int scancode) {
        // The raw code becomes a KEYBOARD key, so the letter and digit names above apply to it.
        return of(InputConstants.Type.KEYBOARD.getOrCreate(scancode));
    }
}
