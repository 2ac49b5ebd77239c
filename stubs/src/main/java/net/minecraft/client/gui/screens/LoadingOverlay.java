// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * The resource loading overlay: a backdrop, the logo and a progress bar while the resources load; then it fades
 * out over the screen and removes itself. The stand-in's load has a number of steps, one done per drawn frame,
 * and its fades are counted in frames.
 */
public class LoadingOverlay extends Overlay {
    private static final Identifier LOGO = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private static final int FADE_FRAMES = 20;

    private final Minecraft minecraft;
    private final int steps;
    private final boolean fadeIn;
    private int frame;
    private int loadedAt = -1;
    private float currentProgress;

    /** {@code fadeIn}: a reload while playing fades in over the screen; the launch starts opaque. */
    public LoadingOverlay(Minecraft minecraft, int steps, boolean fadeIn) {
        this.minecraft = minecraft;
        this.steps = Math.max(1, steps);
        this.fadeIn = fadeIn;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        frame++;
        // The game eases the bar toward the reload's actual progress each frame; this stub rises
        // by exactly 1/steps per frame, so 4 steps fill it at frame 4.
        currentProgress = Math.min(1f, frame / (float) steps);
        if (loadedAt < 0 && currentProgress >= 1f) {
            loadedAt = frame;
        }
        float shown = fadeIn ? Math.min(1f, frame / (float) FADE_FRAMES) : 1f;
        float fading = loadedAt < 0 ? 0f : (frame - loadedAt) / (float) FADE_FRAMES;
        float alpha = shown * (1f - Mth.clamp(fading, 0f, 1f));
        Screen screen = minecraft.gui.screen();
        if (screen != null && alpha < 1f) {
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, a);
        }
        int width = graphics.guiWidth(), height = graphics.guiHeight(), logoW = Math.min(width / 2, height) / 2;
        int opacity = Math.round(alpha * 255) << 24;
        graphics.fill(0, 0, width, height, opacity | 0x14161C);
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO, width / 2 - logoW, height / 2 - logoW / 2, 0, 0, logoW * 2, logoW / 2,
                256, 64, 256, 64, opacity | 0xFFFFFF);
        drawProgressBar(graphics, width / 2 - logoW, height / 2 + 10, width / 2 + logoW, height / 2 + 14, alpha);
        if (fading >= 1f) {
            minecraft.gui.setOverlay(null);
        }
    }

    private void drawProgressBar(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, float alpha) {
        graphics.fill(x0, y0, x0 + Math.round((x1 - x0) * currentProgress), y1, Math.round(alpha * 255) << 24 | 0xFFFFFF);
    }
}
