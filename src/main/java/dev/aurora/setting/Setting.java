package dev.aurora.setting;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * One persisted, user-editable value of a module.
 *
 * The id is the config key. The label comes from the translation prefix the
 * owning module binds, plus the id. Subclasses clamp or reject values in
 * {@link #sanitize}; the constructor stores the default as given, since the
 * subclass fields that sanitize reads are not set yet at that point.
 */
public abstract class Setting<T> {

    private final String id;
    private final T defaultValue;
    protected T value;
    private String prefix = "";
    private BooleanSupplier visible = () -> true;
    private final List<Consumer<T>> listeners = new ArrayList<>();

    protected Setting(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String id() {
        return id;
    }

    public T get() {
        return value;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** Sanitises and stores the value, then tells the listeners if it changed. */
    public void set(T value) {
        T next = sanitize(value);
        // Compares the sanitised value, so an input that clamps to the current value notifies
        // nobody. sanitize must not return null, or this throws.
        if (next.equals(this.value)) {
            return;
        }
        this.value = next;
        // The value is stored before listeners run, so get() inside a listener already returns the
        // new value.
        listeners.forEach(listener -> listener.accept(next));
    }

    public void reset() {
        set(defaultValue);
    }

    protected T sanitize(T value) {
        return value;
    }

    /**
     * Returns this for chaining. A later call replaces the earlier condition.
     */
    public Setting<T> visibleWhen(BooleanSupplier visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible.getAsBoolean();
    }

    /**
     * Listeners accumulate and run in the order they were added.
     */
    public Setting<T> onChange(Consumer<T> listener) {
        listeners.add(listener);
        return this;
    }

    public void bindTranslationPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String translationKey() {
        return prefix + "." + id;
    }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement json);
}
