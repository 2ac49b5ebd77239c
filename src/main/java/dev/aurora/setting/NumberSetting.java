package dev.aurora.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.function.DoubleFunction;

/**
 * A numeric slider — range, step, suffix, and how the value is shown.
 *
 * The value is a double; {@link #intValue()} rounds it for callers that
 * need an int.
 */
public final class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;
    private final double step;
    private String suffix = "";
    private DoubleFunction<String> formatter;

    public NumberSetting(String id, double defaultValue, double min, double max, double step) {
        super(id, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public NumberSetting suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /** Replaces the default decimal display. */
    public NumberSetting format(DoubleFunction<String> formatter) {
        this.formatter = formatter;
        return this;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double step() {
        return step;
    }

    public float floatValue() {
        return value.floatValue();
    }

    public int intValue() {
        return (int) Math.round(value);
    }

    /** The slider's fill, zero at the minimum and one at the maximum. */
    public float fraction() {
        // Needs max greater than min. With equal bounds this is 0/0 and gives NaN.
        return (float) ((value - min) / (max - min));
    }

    /**
     * The fraction is mapped onto the range and then snapped by sanitize: 0.5 on 0..10 gives 5.
     */
    public void setFraction(double fraction) {
        set(min + (max - min) * fraction);
    }

    @Override
    protected Double sanitize(Double value) {
        // Snaps relative to min rather than to zero: with min 1 and step 2, 4.2 gives round(1.6) =
        // 2 and then 5. The final rounding keeps four decimals, so steps finer than 0.0001 are
        // lost.
        double snapped = Math.round((value - min) / step) * step + min;
        // The clamp comes after the snap because rounding up can pass max when the range is not a
        // whole number of steps.
        snapped = Math.max(min, Math.min(max, snapped));
        // The step arithmetic leaves the ordinary binary fog on the end.
        return Math.round(snapped * 10_000d) / 10_000d;
    }

    public String display() {
        if (formatter != null) {
            return formatter.apply(value);
        }
        // Whole steps such as 1 or 5 show an integer. A step of 0.1 or more shows one decimal, and
        // anything finer shows two. Locale.ROOT keeps the decimal point a dot whatever the system
        // locale.
        boolean whole = step >= 1d && step == Math.floor(step);
        String number = whole
            ? Long.toString(Math.round(value))
            : String.format(Locale.ROOT, "%." + (step >= 0.1d ? 1 : 2) + "f", value);
        return number + suffix;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        // A non-numeric config value keeps the current one.
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            set(json.getAsDouble());
        }
    }
}
