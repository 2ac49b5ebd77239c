package dev.aurora.module.visual;

import dev.aurora.mixin.OverlayTextureAccessor;
import dev.aurora.module.Category;
import dev.aurora.setting.ColorSetting;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.item.Items;

/** Tints hurt entities in a colour of your choice instead of vanilla's red. */
public final class HitColorModule extends dev.aurora.module.Module {

    /** The hurt tint the game fills its overlay texture with. */
    private static final int VANILLA = 0xB2FF0000;

    private final ColorSetting color = (ColorSetting) add(new ColorSetting("color", 0xB3A78BFA, true)).onChange(value -> paint());

    public HitColorModule() {
        super("hit_color", Category.VISUAL, Items.REDSTONE, false);
    }

    @Override
    protected void onEnable() {
        paint();
    }

    @Override
    protected void onDisable() {
        // Repaints with vanilla's tint, so turning off restores red hurt flashes.
        paint();
    }

    /** Repaints the hurt rows (the top half) of the game's overlay texture: the chosen colour while on, else vanilla's. */
    private void paint() {
        DynamicTexture texture = ((OverlayTextureAccessor) mc.gameRenderer.overlayTexture()).aurora$texture();
        // Rows 0 to 7 across all 16 columns: the top half of the 16 by 16 texture, where the hurt
        // tint lives.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                texture.getPixels().setPixel(x, y, isEnabled() ? color.color() : VANILLA);
            }
        }
        // Pixel edits only show once uploaded to the GPU.
        texture.upload();
    }
}
