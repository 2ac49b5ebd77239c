// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

/** A block with its own renderer (a chest, a sign, ...) at a position in the level. */
public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
