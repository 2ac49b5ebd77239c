// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

/** Overlays drawn over the first-person view, such as the flames while the player burns. */
public class ScreenEffectRenderer {
    private final Minecraft minecraft;

    public ScreenEffectRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector) {
        // Only fire; Minecraft also overlays the block the view is inside and underwater.
        if (minecraft.player != null && minecraft.player.isOnFire()) {
            submitFire(poseStack, collector, minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
                    .getSprite(Identifier.withDefaultNamespace("block/fire_1")));
        }
    }

    /** Two flame quads at the lower corners of the view, textured with the fire sprite. */
    private static void submitFire(PoseStack poseStack, SubmitNodeCollector collector, TextureAtlasSprite sprite) {
        collector.submitCustomGeometry(poseStack, RenderTypes.fireScreenEffect(), (pose, buffer) -> {
            for (int side = -1; side <= 1; side += 2) {
                float x0 = side < 0 ? -1f : 0f;
                float x1 = x0 + 1f;
                buffer.addVertex(pose, x0, -1f, -0.5f).setUv(sprite.getU0(), sprite.getV1());
                buffer.addVertex(pose, x1, -1f, -0.5f).setUv(sprite.getU1(), sprite.getV1());
                buffer.addVertex(pose, x1, 0f, -0.5f).setUv(sprite.getU1(), sprite.getV0());
                buffer.addVertex(pose, x0, 0f, -0.5f).setUv(sprite.getU0(), sprite.getV0());
            }
        });
    }
}
