package dev.aurora.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Shared combat bookkeeping: who was hit last and how long ago, how far away
 * it was standing, and the combo count, so every reader uses one source.
 */
public final class CombatTracker {

    /**
     * All state is static: a single tracker serves the one local player.
     */
    private static @Nullable LivingEntity target;
    private static long lastAttack;

    /**
     * Stays -1 until the first attack.
     */
    private static double lastReach = -1d;
    private static long lastReachTime;

    private static int combo;
    private static long lastComboHit;
    private static int lastHurtTime;

    private CombatTracker() {
    }

    /** Records an attack on {@code entity}. */
    public static void onAttack(Entity entity) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // A non-living entity still counts toward reach and combo but does not replace the target.
        if (entity instanceof LivingEntity living) {
            target = living;
            lastAttack = System.currentTimeMillis();
        }

        lastReach = reach(player, entity);
        lastReachTime = System.currentTimeMillis();

        combo++;
        lastComboHit = System.currentTimeMillis();
    }

    /** Resets the combo when it breaks, and drops a target that is gone. */
    public static void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            target = null;
            combo = 0;
            return;
        }

        // The combo breaks when the player is hit, not on a timer alone.
        if (player.hurtTime > lastHurtTime) {
            combo = 0;
        }
        // Recorded every tick, so the next comparison is always against the previous tick.
        lastHurtTime = player.hurtTime;

        // 2.5 s without an attack also ends the combo.
        if (System.currentTimeMillis() - lastComboHit > 2500L) {
            combo = 0;
        }

        // The target keeps the report only while it is worth showing.
        if (target != null && (target.isRemoved()
            || (!target.isAlive() && System.currentTimeMillis() - lastAttack > 1500L))) {
            target = null;
        }
    }

    /**
     * Distance from the eye to the nearest point on the entity's hitbox,
     * rather than to its feet or the centre of its box.
     */
    public static double reach(LocalPlayer player, Entity entity) {
        Vec3 eye = player.getEyePosition();
        AABB box = entity.getBoundingBox();
        // Clamping each eye coordinate into the box gives the box's closest point. An eye inside
        // the box gives a reach of 0.
        double x = Math.max(box.minX, Math.min(eye.x, box.maxX));
        double y = Math.max(box.minY, Math.min(eye.y, box.maxY));
        double z = Math.max(box.minZ, Math.min(eye.z, box.maxZ));
        return eye.distanceTo(new Vec3(x, y, z));
    }

    /** The last thing hit, until {@code keepMillis} after the attack. */
    public static @Nullable LivingEntity target(long keepMillis) {
        // Also null before any attack, since target is only set by onAttack.
        if (target == null || System.currentTimeMillis() - lastAttack > keepMillis) {
            return null;
        }
        return target;
    }

    public static long millisSinceAttack() {
        return System.currentTimeMillis() - lastAttack;
    }

    public static double lastReach() {
        return lastReach;
    }

    public static long millisSinceReach() {
        return System.currentTimeMillis() - lastReachTime;
    }

    public static int combo() {
        return combo;
    }
}
