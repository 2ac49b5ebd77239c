package dev.aurora.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * A choice from a fixed list of named options. The default must be one of
 * the options or there is a bug in the module that declared it.
 */
public final class ModeSetting extends Setting<String> {

    private final List<String> options;

    public ModeSetting(String id, String defaultValue, String... options) {
        super(id, defaultValue);
        // List.of makes an immutable list from the arguments and throws on a null option.
        this.options = List.of(options);
        if (!this.options.contains(defaultValue)) {
            throw new IllegalArgumentException("Default " + defaultValue
                + " is not an option of " + id);
        }
    }

    public List<String> options() {
        return options;
    }

    public boolean is(String option) {
        return value.equals(option);
    }

    public int index() {
        // Returns -1 only when the value is not one of the options.
        return options.indexOf(value);
    }

    /** Steps to another option by {@code direction}, wrapping around. */
    public void cycle(int direction) {
        // floorMod keeps a negative step in range: with three options, stepping -1 from index 0
        // lands on index 2.
        int i = Math.floorMod(index() + direction, options.size());
        set(options.get(i));
    }

    /** The lang key for one option. */
    public String optionKey(String option) {
        return translationKey() + "." + option;
    }

    @Override
    protected String sanitize(String value) {
        // An unknown name falls back to the default instead of being kept.
        return options.contains(value) ? value : defaultValue();
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        // getAsString also turns a number or boolean into text. sanitize then drops anything that
        // is not an option.
        if (json.isJsonPrimitive()) {
            set(json.getAsString());
        }
    }
}
