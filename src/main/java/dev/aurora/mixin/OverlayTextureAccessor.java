package dev.aurora.mixin;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The overlay's pixels, whose hurt rows {@link dev.aurora.module.visual.HitColorModule} repaints. */
@Mixin(OverlayTexture.class)
public interface OverlayTextureAccessor {

    /**
     * Read-only; edits go to the texture's pixels and need an upload to show.
     */
    @Accessor("texture")
    DynamicTexture aurora$texture();
}
