// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** The camera as this frame's level pass sees it. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public float yRot;
    public float xRot;
}
