// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * The resource loading overlay: the logo and a progress bar while the resources load, then a fade-out over
 * the screen. The stand-in's load has a number of steps, one done per drawn frame; the fades are counted in
 * frames at 20 a second (fade-in 500 ms, fade-out 1000 ms).
 */
public class LoadingOverlay extends Overlay {
    private static final Identifier LOGO = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private static final int FADE_IN_FRAMES = 10;
    private static final int FADE_OUT_FRAMES = 20;

    private final Minecraft minecraft;
    private final int steps;
    private final boolean fadeIn;
    private int done;
    private int frames;
    private int fadeInStart = -1;
    private int fadeOutStart = -1;
    private float currentProgress;

    public LoadingOverlay(Minecraft minecraft, int steps, boolean fadeIn) {
        this.minecraft = minecraft;
        this.steps = steps;
        this.fadeIn = fadeIn;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        int width = graphics.guiWidth(), height = graphics.guiHeight();
        frames++;
        float fadeOutAnim = fadeOutStart > -1 ? (frames - fadeOutStart) / (float) FADE_OUT_FRAMES : -1f;
        float fadeInAnim = fadeInStart > -1 ? (frames - fadeInStart) / (float) FADE_IN_FRAMES : -1f;
        float alpha;
        Screen screen = minecraft.gui.screen();
        if (fadeOutAnim >= 1f) {
            if (screen != null) {
                screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, a);
            }
            alpha = 1f - Mth.clamp(fadeOutAnim - 1f, 0f, 1f);
        } else if (fadeIn) {
            if (screen != null && fadeInAnim < 1f) {
                screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, a);
            }
            alpha = Mth.clamp(fadeInAnim, 0.15f, 1f);
        } else {
            alpha = 1f;
        }
        int background = Math.round(alpha * 255) << 24 | 0xEF323D;
        graphics.fill(0, 0, width, height, background);
        int logoW = Math.min(width * 3 / 4, height) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO, width / 2 - logoW, height / 2 - logoW / 4, 0, 0, logoW * 2, logoW / 2,
                120, 60, 120, 120, Math.round(alpha * 255) << 24 | 0xFFFFFF);

        if (done < steps) {
            done++;
        }
        float actualProgress = steps == 0 ? 1f : done / (float) steps;
        currentProgress = Mth.clamp(currentProgress * 0.95f + actualProgress * 0.05f, 0f, 1f);
        if (fadeOutAnim < 1f) {
            int barY = height / 2 + logoW / 4 + 10;
            drawProgressBar(graphics, width / 2 - logoW, barY, width / 2 + logoW, barY + 5, 1f - Mth.clamp(fadeOutAnim, 0f, 1f));
        }
        if (fadeOutAnim >= 2f) {
            minecraft.gui.setOverlay(null);
        }
        if (fadeOutStart == -1 && done == steps && (!fadeIn || fadeInAnim >= 2f)) {
            fadeOutStart = frames;
        }
        if (fadeInStart == -1 && fadeIn) {
            fadeInStart = frames;
        }
    }

    private void drawProgressBar(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, float fade) {
        int color = Math.round(fade * 255) << 24 | 0xFFFFFF;
        graphics.fill(x0, y0, x0 + Math.round((x1 - x0) * currentProgress), y1, color);
    }
}
