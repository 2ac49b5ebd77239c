/*
 * Declares a visual module with no settings or overrides; only its on/off state is held here.
 */
package dev.aurora.module.visual;

import dev.aurora.module.Category;

import net.minecraft.world.item.Items;

public final class WeatherModule extends dev.aurora.module.Module {

    public WeatherModule() {
        super("weather", Category.VISUAL, Items.SNOWBALL, false);
    }
}
