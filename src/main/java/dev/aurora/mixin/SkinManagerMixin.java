package dev.aurora.mixin;

import com.mojang.authlib.GameProfile;

import dev.aurora.skin.LocalSkins;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Serves a {@link LocalSkins local skin} for matching profiles instead of the normal lookup. */
@Mixin(SkinManager.class)
public abstract class SkinManagerMixin {

    /** Lookup path: returns a supplier of the local skin. */
    @Inject(method = "createLookup", at = @At("HEAD"), cancellable = true)
    private void aurora$localLookup(final GameProfile profile, final boolean requireSecure,
                                    final CallbackInfoReturnable<Supplier<PlayerSkin>> cir) {
        // A null result means there is no local skin, and the normal lookup runs unchanged.
        final PlayerSkin skin = LocalSkins.forProfile(profile.id());
        if (skin != null) {
            // The skin is captured once, so every supplier call returns the same instance.
            cir.setReturnValue(() -> skin);
        }
    }

    /** Async path: returns an already completed future with the local skin. */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void aurora$localSkin(final GameProfile profile,
                                  final CallbackInfoReturnable<CompletableFuture<Optional<PlayerSkin>>> cir) {
        final PlayerSkin skin = LocalSkins.forProfile(profile.id());
        if (skin != null) {
            // The future is already complete, so callers get the local skin at once and no fetch
            // starts.
            cir.setReturnValue(CompletableFuture.completedFuture(Optional.of(skin)));
        }
    }
}
