/*
 * Holds toggles for hiding the hurt camera effect and pumpkin overlay and for lowering the fire
 * overlay. Each accessor combines the module's enabled state with its toggle, so callers get
 * neutral values whenever the module is off.
 */
package dev.aurora.module.visual;

import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;

import net.minecraft.world.item.Items;

public final class OverlaysModule extends dev.aurora.module.Module {

    public final BooleanSetting noHurtCam = add(new BooleanSetting("no_hurt_cam", true));
    public final BooleanSetting lowFire = add(new BooleanSetting("low_fire", true));
    /**
     * The offset is shown only while low_fire is on.
     */
    public final NumberSetting fireOffset = (NumberSetting) add(new NumberSetting("fire_offset", 30.0, 5.0, 60.0, 5.0)
            .suffix("%")).visibleWhen(lowFire::on);
    public final BooleanSetting noPumpkin = add(new BooleanSetting("no_pumpkin", true));

    public OverlaysModule() {
        super("overlays", Category.VISUAL, Items.FIRE_CHARGE, true);
    }

    public boolean hideHurtCam() {
        return isEnabled() && noHurtCam.on();
    }

    public float fireDrop() {
        // Converts the percentage to a fraction, e.g. 30 becomes 0.3; it is 0 when disabled or
        // off.
        return isEnabled() && lowFire.on() ? fireOffset.floatValue() / 100f : 0f;
    }

    public boolean hidePumpkin() {
        return isEnabled() && noPumpkin.on();
    }
}
