// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/** Turns block entities into this frame's render states; null for one not drawn. */
public class BlockEntityRenderDispatcher {
    /**
     * Never null here, unlike the game's.
     */
    public @Nullable BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick) {
        return new BlockEntityRenderState();
    }
}
