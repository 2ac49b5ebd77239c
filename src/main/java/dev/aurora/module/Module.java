package dev.aurora.module;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.aurora.setting.KeySetting;
import dev.aurora.setting.Setting;
import dev.aurora.util.ItemIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Base class for every Aurora feature. A module owns its settings, keybind and display metadata.
 *
 * <p>Display names and descriptions are translation keys: {@code aurora.module.<id>} and
 * {@code aurora.module.<id>.desc}. Setting labels derive from {@code aurora.setting.<id>.<settingId>}
 * (see {@link Setting#bindTranslationPrefix}).
 */
public abstract class Module {

    /**
     * Read once when the class initializes, so modules must not be created before the client
     * instance exists.
     */
    protected static final Minecraft mc = Minecraft.getInstance();

    private final String id;
    private final Category category;
    private final Item iconItem;
    private ItemStack icon;

    private final boolean enabledByDefault;
    private boolean enabled;

    private final List<Setting<?>> settings = new ArrayList<>();
    /**
     * Not in the settings list. It is saved and reset separately under "keybind".
     */
    private final KeySetting keybind = new KeySetting("keybind", -1);

    protected Module(final String id, final Category category, final Item icon,
                     final boolean enabledByDefault) {
        this.id = id;
        this.category = category;
        this.iconItem = icon;
        this.enabledByDefault = enabledByDefault;
        this.enabled = enabledByDefault;
    }

    /**
     * Registers a setting AND ties its user-facing name to the module's translation namespace.
     * Setting {@link Setting#id() ids} are the persisted config keys and MUST NOT change, but the
     * labels are localized with {@code aurora.setting.<moduleId>.<settingId>}.
     */
    protected <S extends Setting<?>> S add(final S setting) {
        // Setting ids must be unique within a module. save uses them as JSON keys, so a duplicate
        // overwrites the earlier one, and on load both receive the same value.
        setting.bindTranslationPrefix("aurora.setting." + id);
        settings.add(setting);
        return setting;
    }

    public String id() {
        return id;
    }

    public Category category() {
        return category;
    }

    public String name() {
        return I18n.get("aurora.module." + id);
    }

    public String description() {
        return I18n.get("aurora.module." + id + ".desc");
    }

    /** The item icon, built lazily on first use. */
    public ItemStack icon() {
        if (icon == null) {
            icon = ItemIcons.stack(iconItem);
        }
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        // No-op when the state is unchanged, so hooks fire only on a real transition. A load with
        // the same value calls neither hook.
        if (this.enabled == enabled) {
            return;
        }
        // The field is set before the hook, so onEnable and onDisable see the new state.
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    /** Whether the module may be switched on and off by the user. */
    public boolean canToggle() {
        return true;
    }

    /** Hook called when the module is enabled (including at config load time). */
    protected void onEnable() {}

    /** Hook called when the module is disabled. */
    protected void onDisable() {}

    /** Per-tick hook. */
    public void tick() {}

    public List<Setting<?>> settings() {
        // A read-only live view. Later add calls show up in it.
        return Collections.unmodifiableList(settings);
    }

    public KeySetting keybind() {
        return keybind;
    }

    /** Restores enabled state, keybind and every setting to its declared default. */
    public void resetToDefaults() {
        // Settings and keybind are reset before the enabled state, so onEnable runs with default
        // settings.
        settings.forEach(Setting::reset);
        keybind.reset();
        setEnabled(enabledByDefault);
    }

    /** Serializes enabled state, keybind and settings. */
    public JsonObject save() {
        final JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.add("keybind", keybind.toJson());

        final JsonObject values = new JsonObject();
        for (final Setting<?> s : settings) {
            values.add(s.id(), s.toJson());
        }
        o.add("settings", values);
        return o;
    }

    /**
     * Applies a saved snapshot. Unknown setting ids are ignored, and settings missing from the
     * snapshot keep their current values.
     */
    public void load(final JsonObject o) {
        if (o.has("settings") && o.get("settings").isJsonObject()) {
            final JsonObject values = o.getAsJsonObject("settings");
            for (final Setting<?> s : settings) {
                final JsonElement e = values.get(s.id());
                if (e != null) {
                    try {
                        s.fromJson(e);
                    } catch (final RuntimeException ignored) {
                        // a malformed single value must not abort the rest of the config
                    }
                }
            }
        }
        // Settings and keybind are applied before enabled, so an onEnable triggered by load sees
        // the loaded values.
        if (o.has("keybind")) {
            keybind.fromJson(o.get("keybind"));
        }
        if (o.has("enabled")) {
            setEnabled(o.get("enabled").getAsBoolean());
        }
    }
}
