// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.blockentity.state;

/** What a block entity is drawn from in one frame. */
public class BlockEntityRenderState {
}
