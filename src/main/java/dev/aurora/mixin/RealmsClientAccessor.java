package dev.aurora.mixin;

import com.mojang.realmsclient.client.RealmsClient;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets the client replace or clear realmsclient's singleton {@code RealmsClient} instance. */
@Mixin(RealmsClient.class)
public interface RealmsClientAccessor {
    @Accessor("realmsClientInstance")
    static void aurora$setInstance(final @Nullable RealmsClient client) {
        // The generated accessor replaces this body, so it never runs once the mixin is applied.
        throw new AssertionError();
    }
}
