// Stand-in for Fabric API: not served by any registry these machines reach (see README).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;

/** Points in the level pass where mods add geometry. */
public final class LevelRenderEvents {
    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    /** Returns false to stop the game drawing its own outline for this block. */
    @FunctionalInterface
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(LevelRenderContext context, BlockOutlineRenderState outline);
    }

    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(callbacks -> context -> {
        for (CollectSubmits callback : callbacks) {
            callback.collectSubmits(context);
        }
    });

    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>(callbacks -> (context, outline) -> {
        boolean vanilla = true;
        for (BeforeBlockOutline callback : callbacks) {
            vanilla &= callback.beforeBlockOutline(context, outline);
        }
        return vanilla;
    });

    private LevelRenderEvents() {
    }
}
