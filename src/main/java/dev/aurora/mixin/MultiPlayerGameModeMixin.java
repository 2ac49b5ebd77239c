/*
 * At the start of every MultiPlayerGameMode.attack call, the target goes first to CombatTracker
 * and then to ParticlesModule. Nothing is cancelled or changed, so the game then handles the
 * attack as it normally would.
 */
package dev.aurora.mixin;

import dev.aurora.Aurora;
import dev.aurora.module.visual.ParticlesModule;
import dev.aurora.util.CombatTracker;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Attack hooks: every hit the player lands feeds the combat readouts and the extra hit particles. */
@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {

    @Inject(method = "attack", at = @At("HEAD"))
    private void aurora$attack(final Player player, final Entity target, final CallbackInfo ci) {
        CombatTracker.onAttack(target);
        // Called whether or not the module is enabled; any check is left to ParticlesModule.
        Aurora.modules().get(ParticlesModule.class).onAttack(target);
    }
}
