package dev.aurora.module.visual;

import dev.aurora.Aurora;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;

import net.minecraft.client.CameraType;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Hold the freelook key to swing the camera around the player with the mouse while the player
 * keeps facing where it was. Letting go puts the camera back.
 */
public final class FreelookModule extends dev.aurora.module.Module {

    private final BooleanSetting thirdPerson = add(new BooleanSetting("third_person", true));

    private boolean active;
    private float yaw;
    private float pitch;
    private @Nullable CameraType savedCamera;

    public FreelookModule() {
        super("freelook", Category.VISUAL, Items.ENDER_EYE, true);
    }

    public boolean active() {
        return isEnabled() && active;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    @Override
    public void tick() {
        // Also requires no open screen and a player, so opening a menu ends freelook.
        boolean want = Aurora.freelookKey.isDown() && mc.gui.screen() == null && mc.player != null;
        if (want && !active) {
            active = true;
            // Starts from the player's current facing, so the camera doesn't jump on press.
            yaw = mc.player.getYRot();
            pitch = mc.player.getXRot();
            // Saved even when no switch happens, so {@code stop} always restores the mode that was
            // in use.
            savedCamera = mc.options.getCameraType();
            // Switches only from first person; a third-person view already chosen is kept.
            if (thirdPerson.on() && savedCamera.isFirstPerson()) {
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        } else if (!want && active) {
            stop();
        }
    }

    @Override
    protected void onDisable() {
        // Turning the module off mid-look still restores the camera.
        if (active) {
            stop();
        }
    }

    private void stop() {
        active = false;
        mc.options.setCameraType(savedCamera);
    }

    /** Mouse movement while looking around: turns the camera, not the player. */
    public void turn(double dx, double dy) {
        // Same 0.15 scale the player's own turn applies, so freelook turns at the usual speed. Yaw
        // is left unbounded.
        yaw += (float) dx * 0.15F;
        // Pitch clamped to straight up or down. For example, 85 plus a dy of 50 gives 92.5, held
        // at 90.
        pitch = Math.max(-90F, Math.min(90F, pitch + (float) dy * 0.15F));
    }
}
