/*
 * On an attack against a living entity, spawns extra crit and enchanted-hit emitters that track
 * the target, their counts scaled by the multiplier setting.
 */
package dev.aurora.module.visual;

import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.setting.NumberSetting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

public final class ParticlesModule extends dev.aurora.module.Module {

    private final NumberSetting multiplier = add(new NumberSetting("multiplier", 2.0, 1.0, 10.0, 1.0).suffix("x"));
    private final BooleanSetting alwaysCrit = add(new BooleanSetting("always_crit", false));
    private final BooleanSetting alwaysSharp = add(new BooleanSetting("always_sharp", true));

    public ParticlesModule() {
        super("particles", Category.VISUAL, Items.BLAZE_POWDER, false);
    }

    public void onAttack(Entity target) {
        if (!isEnabled() || !(target instanceof LivingEntity) || mc.player == null) {
            return;
        }
        // Approximates a critical hit: the player has fallen some distance, is airborne and is not
        // in water.
        boolean crit = mc.player.fallDistance > 0.0 && !mc.player.onGround() && !mc.player.isInWater();
        int extra = multiplier.intValue() - 1;
        if (crit || alwaysCrit.on()) {
            // A detected crit adds multiplier - 1 emitters, a forced one adds one more; e.g.
            // multiplier 2 gives 1 or 2, multiplier 1 gives 0 or 1.
            int count = extra + (crit ? 0 : 1);
            for (int i = 0; i < count; i++) {
                mc.particleEngine.createTrackingEmitter(target, ParticleTypes.CRIT);
            }
        }
        if (alwaysSharp.on()) {
            // At least one enchanted-hit emitter is spawned; multiplier 1 gives 1, multiplier 3
            // gives 2.
            for (int i = 0; i < Math.max(1, extra); i++) {
                mc.particleEngine.createTrackingEmitter(target, ParticleTypes.ENCHANTED_HIT);
            }
        }
    }
}
