// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the world is seen from: set each frame from the camera entity, the camera type and the FOV option. */
public class Camera {
    private static final double THIRD_PERSON_DISTANCE = 4.0;

    private final Minecraft minecraft;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float fov;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The frame's camera: follows the camera entity (if any) and takes the FOV. */
    public void update(float partialTick) {
        if (minecraft.getCameraEntity() != null) {
            alignWithEntity(partialTick);
        }
        fov = calculateFov(partialTick);
    }

    private void alignWithEntity(float partialTick) {
        Entity entity = minecraft.getCameraEntity();
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        setPosition(new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ())));
        CameraType type = minecraft.options.getCameraType();
        if (!type.isFirstPerson()) {
            if (type.isMirrored()) {
                yRot += 180f;
                xRot = -xRot;
            }
            Vec3 look = forward();
            // Always the full distance here; Minecraft pulls the camera closer where blocks are in
            // the way.
            setPosition(position.add(-look.x * THIRD_PERSON_DISTANCE, -look.y * THIRD_PERSON_DISTANCE,
                    -look.z * THIRD_PERSON_DISTANCE));
        }
    }

    private float calculateFov(float partialTick) {
        // Just the option value here; Minecraft also applies FOV effects such as sprinting or
        // being underwater.
        return minecraft.options.fov().get();
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    /** The unit vector the camera looks along. */
    public Vec3 forward() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 position() {
        return position;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public float fov() {
        return fov;
    }
}
