/*
 * Decides, per entity, block entity, particle and frame, whether the renderer may skip work,
 * comparing squared distances from the camera against limits held in settings. Callers reach the
 * module through active(), which yields null unless the last constructed instance is enabled, so a
 * null result means no culling at all. applyPreset writes a set of vanilla video options and then,
 * through tune, this module's own limits. It then enables the module and saves both the game
 * options and the client config.
 */
package dev.aurora.module.performance;

import dev.aurora.Aurora;
import dev.aurora.gui.Notifications;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsPreset;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.TextureFilteringMethod;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class PerformanceModule extends dev.aurora.module.Module {

    public final NumberSetting entityDistance = add(new NumberSetting("entity_distance", 96, 16, 256, 8).format(PerformanceModule::blocks));
    public final NumberSetting objectDistance = add(new NumberSetting("object_distance", 48, 8, 160, 4).format(PerformanceModule::blocks));
    public final BooleanSetting players = add(new BooleanSetting("cull_players", false));
    public final NumberSetting blockEntityDistance = add(new NumberSetting("block_entity_distance", 48, 8, 160, 4).format(PerformanceModule::blocks));
    public final NumberSetting particleLimit = add(new NumberSetting("particle_limit", 4000, 500, 16000, 500).format(v -> Integer.toString((int) v)));
    public final NumberSetting particleDistance = add(new NumberSetting("particle_distance", 32, 8, 96, 4).format(PerformanceModule::blocks));
    /**
     * A value of 0 or below shows as the localized off label, matching frameLimit, which applies
     * no background cap in that case.
     */
    public final NumberSetting backgroundFps = add(new NumberSetting("background_fps", 15, 0, 60, 5).format(v -> v <= 0 ? I18n.get("options.off") : (int) v + " FPS"));

    /**
     * Holds the most recently constructed module, which active() reads.
     */
    private static PerformanceModule instance;

    public PerformanceModule() {
        super("performance", Category.PERFORMANCE, Items.REDSTONE_TORCH, true);
        instance = this;
    }

    public static PerformanceModule active() {
        return instance != null && instance.isEnabled() ? instance : null;
    }

    private static String blocks(double v) {
        return I18n.get("aurora.unit.blocks", (int) v);
    }

    /**
     * Entities that fall under objectDistance instead of entityDistance. Armor stands are living
     * entities, so this check must run before the generic entity branch in skipEntity.
     */
    private static boolean isObject(Entity e) {
        return e instanceof ArmorStand || e instanceof HangingEntity || e instanceof Display || e instanceof ItemEntity
                || e instanceof ExperienceOrb || e instanceof VehicleEntity;
    }

    /**
     * Returns true when the entity should not be drawn. The camera entity, both boss types,
     * glowing entities, the vehicle the player rides and anything riding the player are always
     * kept.
     */
    public boolean skipEntity(Entity e, double camX, double camY, double camZ) {
        if (e == mc.getCameraEntity() || e instanceof EnderDragon || e instanceof WitherBoss || e.isCurrentlyGlowing()) return false;
        if (mc.player != null && (e == mc.player.getVehicle() || e.getVehicle() == mc.player)) return false;

        double limit;
        // Players are kept at any distance unless cull_players is on; when it is, they share
        // entityDistance with other non-object entities.
        if (isObject(e)) limit = objectDistance.get();
        else if (e instanceof Player) {
            if (!players.on()) return false;
            limit = entityDistance.get();
        } else limit = entityDistance.get();

        // Comparing squared lengths avoids a square root: with a limit of 96 and an offset of (60,
        // 0, 80), 3600 + 6400 = 10000 exceeds 9216, so an entity 100 blocks away is skipped.
        double dx = e.getX() - camX, dy = e.getY() - camY, dz = e.getZ() - camZ;
        return dx * dx + dy * dy + dz * dz > limit * limit;
    }

    public boolean skipBlockEntity(BlockPos pos, Vec3 camera) {
        double limit = blockEntityDistance.get();
        // Measured to the block's center; a limit of 48 skips anything whose squared distance
        // passes 2304.
        return pos.distToCenterSqr(camera) > limit * limit;
    }

    public boolean skipParticle(double x, double y, double z, int alive) {
        // The count cap is tested first, so no camera lookup happens once it is reached; with the
        // limit at 4000, a new particle is refused as soon as 4000 are alive.
        if (alive >= particleLimit.intValue()) return true;
        // Uses the main camera's position rather than a passed-in one, unlike the other skip
        // checks.
        Vec3 camera = mc.gameRenderer.mainCamera().position();
        double limit = particleDistance.get();
        return camera.distanceToSqr(x, y, z) > limit * limit;
    }

    public int frameLimit(int limit) {
        int background = backgroundFps.intValue();
        // Only ever lowers the cap: an unfocused window with a limit of 144 and a background value
        // of 15 gets 15, while a limit of 10 stays 10.
        if (background > 0 && !mc.getWindow().isFocused()) return Math.min(limit, background);
        return limit;
    }

    /**
     * Applies a one-click preset to the game options and this module's limits, then enables the module.
     */
    public void applyPreset(String which) {
        Options o = mc.options;
        switch (which) {
            // Potato and balanced switch the graphics preset to CUSTOM and then write each option
            // one by one.
            case "potato" -> {
                set(o.graphicsPreset(), GraphicsPreset.CUSTOM);
                set(o.renderDistance(), 6);
                set(o.simulationDistance(), 5);
                set(o.biomeBlendRadius(), 0);
                set(o.prioritizeChunkUpdates(), PrioritizeChunkUpdates.NONE);
                set(o.ambientOcclusion(), false);
                set(o.cloudStatus(), CloudStatus.OFF);
                set(o.particles(), ParticleStatus.MINIMAL);
                set(o.mipmapLevels(), 0);
                set(o.entityShadows(), false);
                set(o.entityDistanceScaling(), 0.5D);
                set(o.menuBackgroundBlurriness(), 0);
                set(o.cutoutLeaves(), false);
                set(o.improvedTransparency(), false);
                set(o.weatherRadius(), 3);
                set(o.maxAnisotropyBit(), 1);
                set(o.textureFiltering(), TextureFilteringMethod.NONE);
                set(o.enableVsync(), false);
                // Potato limits: 48-block entities, 24-block objects and block entities, 1000
                // particles within 16 blocks, and 10 FPS in the background.
                tune(48, 24, 24, 1000, 16, 10);
            }
            // Balanced writes neither anisotropy nor vsync, so both keep their current values.
            case "balanced" -> {
                set(o.graphicsPreset(), GraphicsPreset.CUSTOM);
                set(o.renderDistance(), 10);
                set(o.simulationDistance(), 8);
                set(o.biomeBlendRadius(), 1);
                set(o.prioritizeChunkUpdates(), PrioritizeChunkUpdates.NONE);
                set(o.ambientOcclusion(), true);
                set(o.cloudStatus(), CloudStatus.FAST);
                set(o.particles(), ParticleStatus.DECREASED);
                set(o.mipmapLevels(), 2);
                set(o.entityShadows(), false);
                set(o.entityDistanceScaling(), 0.75D);
                set(o.menuBackgroundBlurriness(), 3);
                set(o.cutoutLeaves(), true);
                set(o.improvedTransparency(), false);
                set(o.weatherRadius(), 6);
                set(o.textureFiltering(), TextureFilteringMethod.NONE);
                tune(96, 48, 48, 4000, 32, 15);
            }
            // Any other name, including an unknown one, only selects the FANCY preset and the
            // widest module limits.
            default -> {
                set(o.graphicsPreset(), GraphicsPreset.FANCY);
                tune(160, 96, 96, 12000, 64, 30);
            }
        }
        // Enabling here makes the new limits take effect immediately; the game options and this
        // module's config are saved separately afterwards.
        setEnabled(true);
        o.save();
        Aurora.config().markDirty();
        Notifications.push(I18n.get("aurora.performance.applied"),
                I18n.get("aurora.performance.preset." + which), Notifications.Kind.ENABLED);
    }

    /**
     * The argument order matches the six settings in turn: entity, object and block entity
     * distances, particle count, particle distance, background FPS.
     */
    private void tune(int entities, int objects, int blockEntities, int particles, int particleRange, int background) {
        entityDistance.set((double) entities);
        objectDistance.set((double) objects);
        blockEntityDistance.set((double) blockEntities);
        particleLimit.set((double) particles);
        particleDistance.set((double) particleRange);
        backgroundFps.set((double) background);
    }

    /**
     * Writes only when the value differs, so options already at the target are left untouched.
     * Every caller passes a non-null value, which the equals call needs.
     */
    private static <T> void set(OptionInstance<T> option, T value) {
        if (!value.equals(option.get())) option.set(value);
    }
}
