// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

/** The first-person view of what the player holds: each hand's item, at that hand's side of the view. */
public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
                                     LocalPlayer player, int light) {
        renderItem(poseStack, collector, player.getMainHandItem(), 1, light);
        renderItem(poseStack, collector, player.getOffhandItem(), -1, light);
    }

    private void renderItem(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, int side, int light) {
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Fixed offset; Minecraft also applies equip, swing and bob.
        poseStack.translate(side * 0.5, -0.5, -0.75);
        collector.submitItem(poseStack, stack, light);
        poseStack.popPose();
    }
}
