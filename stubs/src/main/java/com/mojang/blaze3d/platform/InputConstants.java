// Stand-in for Blaze3D (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Keys by SDL scancode and mouse buttons by SDL number, each with a stable name. */
public class InputConstants {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        for (int i = 0; i < 26; i++) {
            KEY_NAMES.put(4 + i, String.valueOf((char) ('a' + i)));
        }
        for (int i = 0; i < 9; i++) {
            KEY_NAMES.put(30 + i, String.valueOf(1 + i));
        }
        KEY_NAMES.put(39, "0");
        String[] named = {"40", "enter", "41", "escape", "42", "backspace", "43", "tab", "44", "space",
            "76", "delete", "79", "right", "80", "left", "81", "down", "82", "up",
            "224", "left.control", "225", "left.shift", "226", "left.alt", "229", "right.shift", "230", "right.alt"};
        for (int i = 0; i < named.length; i += 2) {
            KEY_NAMES.put(Integer.parseInt(named[i]), named[i + 1]);
        }
    }

    public enum Type {
        KEYBOARD("key.keyboard."), MOUSE("key.mouse.");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** Not computeIfAbsent: a new key's name may start this class's init, which creates {@link #UNKNOWN}. */
        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value);
                keys.put(value, key);
            }
            return key;
        }

        private String name(int value) {
            if (this == MOUSE) {
                return prefix + switch (value) {
                    case 1 -> "left";
                    case 2 -> "middle";
                    case 3 -> "right";
                    default -> String.valueOf(value);
                };
            }
            return prefix + KEY_NAMES.getOrDefault(value, String.valueOf(value));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            this.name = value == -1 ? "key.keyboard.unknown" : type.name(value);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            return Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    /** The keyboard key a key event is about. */
    public static Key getKey(KeyEvent event) {
        return Type.KEYBOARD.getOrCreate(event.key());
    }

    /** The key with this name, or {@link #UNKNOWN}. */
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            if (name.startsWith(type.prefix)) {
                for (int value = 0; value < 512; value++) {
                    if (type.name(value).equals(name)) {
                        return type.getOrCreate(value);
                    }
                }
            }
        }
        return UNKNOWN;
    }
}
