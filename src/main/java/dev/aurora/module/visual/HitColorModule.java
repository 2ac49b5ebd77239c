package dev.aurora.module.visual;

import dev.aurora.module.Category;
import dev.aurora.setting.ColorSetting;

import net.minecraft.world.item.Items;

/** Tints hurt entities in a colour of your choice instead of vanilla's red. */
public final class HitColorModule extends dev.aurora.module.Module {

    private final ColorSetting color = add(new ColorSetting("color", 0xB3A78BFA, true));

    public HitColorModule() {
        super("hit_color", Category.VISUAL, Items.REDSTONE, false);
    }

    /** The hurt overlay colour: the chosen one while on, else vanilla's. */
    public int color(int vanilla) {
        return isEnabled() ? color.color() : vanilla;
    }
}
