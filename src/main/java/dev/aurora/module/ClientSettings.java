package dev.aurora.module;

import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.ColorSetting;
import dev.aurora.setting.ModeSetting;
import dev.aurora.setting.NumberSetting;
import dev.aurora.util.Motion;

import net.minecraft.world.item.Items;

/**
 * Global client-wide settings: theming, the HUD look, the custom menus and the notification
 * toasts. Never toggled — it is purely a settings group.
 */
public final class ClientSettings extends Module {

    /**
     * Setting ids here are the saved config keys. After a rename, a saved value under the old id
     * is ignored and the setting keeps its current value.
     */
    public final ModeSetting theme = add(new ModeSetting("theme", "aurora",
            "aurora", "ocean", "sunset", "rose", "emerald", "crimson", "mono", "custom"));

    /** The swatch shown (and editable) while {@link #theme} is {@code custom}. */
    public final ColorSetting customAccent =
            (ColorSetting) add(new ColorSetting("accent", 0xFF7C5CFF, false))
                    .visibleWhen(() -> theme.is("custom"));

    /** GUI motion speed. {@code off} = no animations at all. */
    public final ModeSetting animations = (ModeSetting) add(new ModeSetting("animations", "smooth",
            "smooth", "fast", "off"))
            .onChange(v -> applyAnimationSpeed());

    public final BooleanSetting menuBlur = add(new BooleanSetting("blur", true));

    // ── HUD appearance (style-specific options appear only in their style) ──────────
    public final ModeSetting hudStyle = add(new ModeSetting("hud_style", "modern",
            "modern", "classic", "minimal"));
    public final ModeSetting hudFont = add(new ModeSetting("hud_font", "inter",
            "inter", "minecraft"));
    /**
     * Hidden outside the modern style, but still saved and loaded, because Module.save writes
     * every registered setting.
     */
    public final NumberSetting hudOpacity = (NumberSetting) add(new NumberSetting("hud_opacity", 55, 0, 100, 5)
            .suffix("%")).visibleWhen(() -> hudStyle.is("modern"));
    public final BooleanSetting hudAccent = (BooleanSetting) add(new BooleanSetting("hud_accent", true))
            .visibleWhen(() -> hudStyle.is("modern"));
    public final ColorSetting hudText = add(new ColorSetting("hud_text", 0xFFF1F3F8, false));
    public final BooleanSetting hudShadow = add(new BooleanSetting("hud_shadow", true));

    public final BooleanSetting hideInDebug = add(new BooleanSetting("hide_debug", true));

    public final BooleanSetting notifications = add(new BooleanSetting("notifications", true));

    public final BooleanSetting customMenu = add(new BooleanSetting("main_menu", true));

    public final ModeSetting menuBackground = add(new ModeSetting("menu_background", "aurora",
            "aurora", "sunset", "synthwave", "image", "panorama"));

    /** Parallax on the menu background; not offered for the panorama. */
    public final BooleanSetting menuParallax = (BooleanSetting) add(new BooleanSetting("menu_parallax", true))
            .visibleWhen(() -> !menuBackground.is("panorama"));

    public final BooleanSetting vanillaStyle = add(new BooleanSetting("vanilla_style", true));

    public final BooleanSetting pauseMenu = add(new BooleanSetting("pause_menu", true));

    /** Skins the vanilla loading / progress screen with the client background. */
    public final BooleanSetting loadingScreens = add(new BooleanSetting("loading_screens", true));

    public ClientSettings() {
        // Category CLIENT keeps this out of ModuleManager.listed(). The final true makes it
        // enabled from the start.
        super("client", Category.CLIENT, Items.NETHER_STAR, true);
    }

    /** Always on — this module only groups settings. */
    @Override
    public boolean canToggle() {
        // This only reports the flag. setEnabled does not check it, so load and resetToDefaults
        // can still change the state.
        return false;
    }

    /** Maps the {@link #animations} mode onto {@link Motion}'s global speed. */
    public void applyAnimationSpeed() {
        // Any mode other than fast or off, including an unexpected saved value, falls to 1F. Off
        // gives 0F.
        final float speed = switch (animations.get()) {
            case "fast" -> 1.8F;
            case "off" -> 0F;
            default -> 1F; // smooth
        };
        Motion.setSpeedMultiplier(speed);
    }
}
