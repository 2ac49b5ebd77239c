/*
 * Boolean setting stored as a JSON primitive; fromJson leaves the value unchanged for any
 * non-primitive element and otherwise goes through set, so listeners hear only real changes.
 */
package dev.aurora.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** An on/off switch. */
public final class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(String id, boolean defaultValue) {
        super(id, defaultValue);
    }

    public boolean on() {
        return value;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) {
            set(json.getAsBoolean());
        }
    }
}
