package dev.aurora.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.aurora.util.ColorUtil;

/**
 * A colour the user can pick any 32-bit ARGB value for, optionally holding
 * it still or letting it cycle through the spectrum.
 *
 * The colour is written to the config as a hex string. With chroma on, the
 * picked colour supplies the alpha and the lower bounds for saturation and
 * brightness, and the speed is stored alongside it.
 */
public final class ColorSetting extends Setting<Integer> {

    private final boolean allowAlpha;
    private boolean chroma;
    private float chromaSpeed = 1f;

    public ColorSetting(String id, int defaultArgb, boolean allowAlpha) {
        super(id, defaultArgb);
        this.allowAlpha = allowAlpha;
    }

    public ColorSetting(String id, int defaultArgb) {
        this(id, defaultArgb, true);
    }

    public boolean allowAlpha() {
        return allowAlpha;
    }

    public boolean chroma() {
        return chroma;
    }

    public void setChroma(boolean chroma) {
        this.chroma = chroma;
    }

    public float chromaSpeed() {
        return chromaSpeed;
    }

    public void setChromaSpeed(float chromaSpeed) {
        // Clamped to 0.1..5 here and on load, so a stored 0 becomes 0.1 and 10 becomes 5.
        this.chromaSpeed = Math.max(0.1f, Math.min(5f, chromaSpeed));
    }

    /** The colour to draw with right now — animated when chroma is on. */
    public int color() {
        return color(0f);
    }

    /**
     * The colour to draw with, using {@code offset} to shift the rainbow so
     * several elements drawn together form a gradient.
     *
     * With chroma off the same colour comes back for every element and the
     * offset is ignored.
     */
    public int color(float offset) {
        if (!chroma) {
            return value;
        }
        // The picked alpha stands; the saturation and brightness are
        // raised if they would make the rainbow look like mud.
        float[] hsv = ColorUtil.toHsv(value);
        float saturation = Math.max(hsv[1], 0.55f);
        // This local hides the field, so the picked colour's alpha is read through this.value on
        // the next line.
        float value = Math.max(hsv[2], 0.75f);
        return ColorUtil.rainbow(chromaSpeed, offset, saturation, value,
            ColorUtil.alpha(this.value));
    }

    @Override
    protected Integer sanitize(Integer value) {
        // Without alpha support the top byte is forced to 0xFF, so 0x80FF0000 is stored as
        // 0xFFFF0000, fully opaque.
        return allowAlpha ? value : (value | 0xFF000000);
    }

    @Override
    public void reset() {
        // The chroma fields sit outside the base value, so they have to be reset here as well.
        super.reset();
        chroma = false;
        chromaSpeed = 1f;
    }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("argb", ColorUtil.toHex(value, true));
        o.addProperty("chroma", chroma);
        o.addProperty("chromaSpeed", chromaSpeed);
        return o;
    }

    @Override
    public void fromJson(JsonElement json) {
        // A non-object element leaves every field as it was.
        if (!json.isJsonObject()) {
            return;
        }
        JsonObject o = json.getAsJsonObject();
        if (o.has("argb")) {
            // The hex is parsed as a long because eight digits above 7FFFFFFF, such as FF00FF00,
            // overflow an int parse; the cast keeps the bit pattern. A leading '#' is dropped
            // first.
            try {
                set((int) Long.parseLong(o.get("argb").getAsString().replace("#", ""), 16));
            } catch (NumberFormatException ignored) {
                // A hand-edited value that is not a colour keeps the current one.
            }
        }
        if (o.has("chroma")) {
            chroma = o.get("chroma").getAsBoolean();
        }
        if (o.has("chromaSpeed")) {
            // Goes through the setter so a hand-edited speed is clamped the same way as one from
            // the UI.
            setChromaSpeed(o.get("chromaSpeed").getAsFloat());
        }
    }
}
