// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item;

/** An item that places a block. */
public class BlockItem extends Item {
    /**
     * Minecraft's BlockItem also takes the block it places.
     */
    public BlockItem(Properties properties) {
        super(properties);
    }
}
