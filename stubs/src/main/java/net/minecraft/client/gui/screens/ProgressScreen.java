// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A task's progress: a header, the current stage and its percentage, until the task stops. */
public class ProgressScreen extends Screen {
    private @Nullable Component header;
    private @Nullable Component stage;
    private int progress;
    private boolean stop;
    private final boolean clearScreenAfterStop;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.empty());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    public void progressStartNoAbort(Component header) {
        this.header = header;
        progressStage(Component.translatable("menu.working"));
    }

    public void progressStage(Component stage) {
        this.stage = stage;
        progressStagePercentage(0);
    }

    public void progressStagePercentage(int progress) {
        this.progress = progress;
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        if (stop) {
            if (clearScreenAfterStop) {
                minecraft.gui.setScreen(null);
            }
            return;
        }
        super.extractRenderState(graphics, mouseX, mouseY, a);
        if (header != null) {
            graphics.centeredText(font, header, width / 2, 70, 0xFFFFFFFF);
        }
        if (stage != null && progress != 0) {
            graphics.centeredText(font, Component.empty().append(stage).append(" " + progress + "%"), width / 2, 90, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
