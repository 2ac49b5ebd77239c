package dev.aurora.mixin;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a registry holder's components without the "not bound" failure of {@code components()}. */
@Mixin(Holder.Reference.class)
public interface HolderReferenceAccessor {

    @Accessor("components")
    @Nullable DataComponentMap aurora$components();
}
