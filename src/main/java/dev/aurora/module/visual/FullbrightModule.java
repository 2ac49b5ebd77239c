package dev.aurora.module.visual;

import dev.aurora.module.Category;

import net.minecraft.world.item.Items;

/** Lights everything as if in full daylight, whatever the brightness setting says. */
public final class FullbrightModule extends dev.aurora.module.Module {

    public FullbrightModule() {
        super("fullbright", Category.VISUAL, Items.GLOWSTONE, false);
    }

    /** The gamma the lightmap uses: far past the slider's top while on. */
    public double gamma(double vanilla) {
        // 16 is far above the slider's top of 1.0, so even unlit places draw bright.
        return isEnabled() ? 16.0 : vanilla;
    }
}
