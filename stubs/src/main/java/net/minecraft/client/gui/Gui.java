// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.jspecify.annotations.Nullable;

/**
 * The client's GUI: the in-game HUD, and the screen open over it (none while playing). The host calls
 * {@link #tick()} each client tick and {@link #extractRenderState} each frame.
 */
public class Gui {
    public final Hud hud = new Hud();
    private @Nullable Screen screen;
    private @Nullable Overlay overlay;
    private int guiTicks;

    public @Nullable Screen screen() {
        return screen;
    }

    /** Opens a screen sized to the window; closing the screen with no world loaded opens the title screen. */
    public void setScreen(@Nullable Screen screen) {
        Minecraft minecraft = Minecraft.getInstance();
        if (screen == null && minecraft.level == null) {
            screen = new TitleScreen();
        }
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            Window window = minecraft.getWindow();
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public @Nullable Overlay overlay() {
        return overlay;
    }

    /** An overlay is drawn in place of the screen until it removes itself. */
    public void setOverlay(@Nullable Overlay overlay) {
        this.overlay = overlay;
    }

    public int getGuiTicks() {
        return guiTicks;
    }

    public void tick() {
        guiTicks++;
        if (screen != null) {
            screen.tick();
        }
    }

    /** One GUI frame: the HUD while in a world, then the overlay or else the open screen over it. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null && minecraft.player != null) {
            hud.extractRenderState(graphics, deltaTracker);
        }
        if (overlay != null) {
            graphics.nextStratum();
            overlay.extractRenderState(graphics, graphics.mouseX, graphics.mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        } else if (screen != null) {
            graphics.nextStratum();
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, graphics.mouseX, graphics.mouseY,
                    deltaTracker.getGameTimeDeltaPartialTick(false));
        }
    }
}
