package dev.aurora.gui;

import dev.aurora.Aurora;
import dev.aurora.gui.screen.HudEditorScreen;
import dev.aurora.module.HudModule;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Extracts every enabled {@link HudModule} each frame, and exposes a shared
 * draw routine so the HUD editor can render modules in preview mode.
 */
public final class HudLayer {
    private HudLayer() {
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Modules are skipped without a player, inside the HUD editor, and (optionally) on the F3 screen.
        if (mc.player != null && !(mc.gui.screen() instanceof HudEditorScreen)
                && (!Aurora.client().hideInDebug.on() || !mc.getDebugOverlay().showDebugScreen())) {
            // Read once per frame and shared by every module.
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
            // Modules draw in list order, so later ones paint over earlier ones.
            for (HudModule hud : Aurora.modules().hud()) {
                if (hud.isEnabled() && hud.hasContent()) {
                    draw(g, hud, partialTick, false);
                }
            }
        }
        if (mc.gui.screen() == null) Notifications.render(g); // over an open screen they are drawn after it
    }

    /**
     * Draws one HUD module at its anchored position. {@code preview} is set
     * when drawing inside the HUD editor.
     */
    public static void draw(GuiGraphicsExtractor g, HudModule hud, float partialTick, boolean preview) {
        hud.layout(preview);
        hud.ensurePlaced(g.guiWidth(), g.guiHeight());
        float x = hud.x(g.guiWidth());
        float y = hud.y(g.guiHeight());

        // Translate comes before scale so the anchored position stays in GUI pixels and only the
        // module's own drawing is scaled. Push and pop must stay paired.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(hud.scale(), hud.scale());
        hud.render(g, partialTick, preview);
        g.pose().popMatrix();
    }
}
