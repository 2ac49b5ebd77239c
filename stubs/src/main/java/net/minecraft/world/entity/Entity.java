// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A thing in the level: position (with last tick's), rotation, size, motion and the flags the game shows. */
public class Entity {
    private int remainingFireTicks;
    public double fallDistance;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    protected float width = 0.6f;
    protected float height = 1.8f;
    private Vec3 deltaMovement = Vec3.ZERO;
    private UUID uuid = UUID.randomUUID();
    private @Nullable Component customName;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;

    /** Starts a tick: this tick's rotation becomes the old one, as positions do in {@link #moveTo}; fire burns down. */
    public void tick() {
        yRotO = yRot;
        xRotO = xRot;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves on by a tick: the last position becomes the old one. */
    public void moveTo(double x, double y, double z) {
        xo = this.x;
        yo = this.y;
        zo = this.z;
        deltaMovement = new Vec3(x - this.x, y - this.y, z - this.z);
        setPos(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public float getBbWidth() {
        return width;
    }

    public float getBbHeight() {
        return height;
    }

    public float getEyeHeight() {
        return height * 0.85f;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /**
     * Always false in this stub, unlike Minecraft, where it turns true once the entity has a
     * removal reason.
     */
    public boolean isRemoved() {
        return false;
    }

    /**
     * Always true here; in Minecraft it turns false once the entity is removed or has died.
     */
    public boolean isAlive() {
        return true;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    /** The custom name, else the type's name: {@code entity.minecraft.<type>}, the type from the class name. */
    public Component getName() {
        if (customName != null) {
            return customName;
        }
        // Takes the type from the class name, unlike Minecraft, which uses the entity type's own
        // description.
        String type = getClass().getSimpleName().replaceAll("(?<=.)(Entity|Boss)$", "")
                .replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        return Component.translatable("entity.minecraft." + type);
    }

    public void setCustomName(@Nullable Component customName) {
        this.customName = customName;
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public float getViewYRot(float partialTick) {
        return Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getViewXRot(float partialTick) {
        return Mth.lerp(partialTick, xRotO, xRot);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Crouching follows the sneak key. */
    public boolean isCrouching() {
        // Minecraft checks for the crouching pose instead of the key.
        return shiftKeyDown;
    }

    /**
     * Fixed at false here and in the two checks below, unlike Minecraft, which reads the entity's
     * invisible, water and glowing state.
     */
    public boolean isInvisible() {
        return false;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isCurrentlyGlowing() {
        return false;
    }

    /**
     * Always null here, unlike Minecraft, which returns the entity being ridden.
     */
    public @Nullable Entity getVehicle() {
        return null;
    }
}
