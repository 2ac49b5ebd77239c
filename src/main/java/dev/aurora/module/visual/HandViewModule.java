/*
 * Holds three offsets, each from -1 to 1 in 0.05 steps, and a scale from 25 to 200 percent. apply
 * translates the given pose stack by the offsets and then scales it evenly on all three axes.
 */
package dev.aurora.module.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.aurora.module.Category;
import dev.aurora.setting.NumberSetting;

import net.minecraft.world.item.Items;

/** Moves and scales the first-person hands and held items. */
public final class HandViewModule extends dev.aurora.module.Module {

    private final NumberSetting x = add(new NumberSetting("x", 0, -1, 1, 0.05));
    private final NumberSetting y = add(new NumberSetting("y", 0, -1, 1, 0.05));
    private final NumberSetting z = add(new NumberSetting("z", 0, -1, 1, 0.05));
    private final NumberSetting scale = add(new NumberSetting("scale", 100, 25, 200, 5).suffix("%"));

    public HandViewModule() {
        super("hand_view", Category.VISUAL, Items.IRON_SWORD, false);
    }

    /** Applied to the hand pose before the hands are drawn. */
    public void apply(PoseStack poseStack) {
        // While disabled, the pose is left exactly as it was given.
        if (!isEnabled()) {
            return;
        }
        // The percentage becomes a factor: 150 gives 1.5, and the default 100 gives 1.
        float s = scale.floatValue() / 100f;
        // Translating before scaling keeps the offset itself unscaled: an x of 0.5 at 200% still
        // moves by 0.5.
        poseStack.translate(x.get(), y.get(), z.get());
        poseStack.scale(s, s, s);
    }
}
