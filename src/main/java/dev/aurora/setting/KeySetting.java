package dev.aurora.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A key bound to a module's keybind.
 *
 * The value is a key code, and {@code -1} means nothing is bound. Mouse
 * buttons are stored as {@code -100 - button}, so they sit at or below
 * {@code -100} and cannot clash with a keyboard code.
 */
public final class KeySetting extends Setting<Integer> {

    public static final int NONE = -1;

    public KeySetting(String id, int defaultKey) {
        super(id, defaultKey);
    }

    /** Whether anything is bound. */
    public boolean bound() {
        // NONE is -1, which is above -100, so an unbound key is never taken for a mouse button.
        return value != NONE;
    }

    public boolean isMouse() {
        return value <= -100;
    }

    public int mouseButton() {
        // Only meaningful when isMouse() holds. This undoes mouseCode: -100 gives button 0 and
        // -102 gives button 2.
        return -100 - value;
    }

    public static int mouseCode(int button) {
        return -100 - button;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        // Anything but a number in the config keeps the current binding.
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            set(json.getAsInt());
        }
    }
}
