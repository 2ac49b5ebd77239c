// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

/** Draws a player's face (the 8x8 face of the 64x64 skin, then its hat layer) at a size. */
public class PlayerFaceExtractor {
    /** The face of a profile's skin; a profile known only by UUID wears the skin that UUID picks. */
    public static void extractRenderState(GuiGraphicsExtractor graphics, ResolvableProfile profile, int x, int y, int size) {
        GameProfile gameProfile = profile.profile().orElseGet(() -> new GameProfile(profile.id(), ""));
        PlayerSkin skin = Minecraft.getInstance().getSkinManager().createLookup(gameProfile, false).get();
        extractRenderState(graphics, skin, x, y, size, -1);
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size, int color) {
        extractRenderState(graphics, skin.body().texturePath(), x, y, size, true, false, color);
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, Identifier skin, int x, int y, int size,
                                          boolean hat, boolean upsideDown, int color) {
        int v = upsideDown ? 16 : 8, height = upsideDown ? -8 : 8;
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 8, v, size, size, 8, height, 64, 64, color);
        if (hat) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 40, v, size, size, 8, height, 64, 64, color);
        }
    }
}
