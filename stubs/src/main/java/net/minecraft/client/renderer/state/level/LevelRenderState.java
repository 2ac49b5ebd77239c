// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.state.level;

import org.jspecify.annotations.Nullable;

/** What one frame of the level pass is drawn from. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public @Nullable BlockOutlineRenderState blockOutlineRenderState;
}
