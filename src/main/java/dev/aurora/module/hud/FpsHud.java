package dev.aurora.module.hud;

import dev.aurora.gui.HudDraw;
import dev.aurora.gui.render.Render2D;
import dev.aurora.module.TextHudModule;
import dev.aurora.setting.BooleanSetting;
import dev.aurora.util.ColorUtil;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Items;

/** Frame rate with an optional low-percentile readout and a frame-time graph.
 *  The fps is measured between consecutive rendered frames, averaged over about
 *  the last second. Vanilla's {@code Minecraft#getFps} is the fallback until a
 *  frame has been sampled. */
public final class FpsHud extends TextHudModule {
    /**
     * Frame times kept for the low reading. The fps average only walks back about a second of
     * these.
     */
    private static final int WINDOW = 1200;
    private static final int GRAPH_FRAMES = 90;
    private static final float GRAPH_H = 12f;
    /** 30 fps in ms, the top of the graph. */
    private static final float GRAPH_MS = 33.3f;

    private final BooleanSetting low = add(new BooleanSetting("low", false));
    private final BooleanSetting graph = add(new BooleanSetting("graph", false));
    private final BooleanSetting colorize = add(new BooleanSetting("colorize", false));

    /**
     * This is a ring buffer. head is the next slot to write, the newest sample sits at head - 1,
     * and count stops growing at WINDOW.
     */
    private final float[] frames = new float[WINDOW];
    private final float[] sorted = new float[WINDOW];
    private int head;
    private int count;
    private long lastFrame;
    private long lastUpdate;
    private int fps;
    private int lowFps;

    public FpsHud() {
        super("fps", Items.AMETHYST_SHARD, true, 0f, 0f, 4f, 4f);
    }

    @Override
    protected String label() {
        return "FPS";
    }

    @Override
    protected String value(boolean editing) {
        // Each call records the time since the previous call as one frame.
        sample();
        if (count == 0) {
            fps = mc.getFps();
        }
        return low.on() ? fps + " \u00b7 1% " + lowFps : Integer.toString(fps);
    }

    private void sample() {
        long now = System.nanoTime();
        // The first call has no earlier timestamp, so it only starts the clock.
        if (lastFrame != 0L) {
            float ms = (now - lastFrame) / 1_000_000f;
            // Ignore the gap across a loading screen or a stall, it isn't a slow frame.
            if (ms > 0f && ms < 500f) {
                frames[head] = ms;
                head = (head + 1) % WINDOW;
                count = Math.min(count + 1, WINDOW);
            }
        }
        lastFrame = now;

        long nowMs = System.currentTimeMillis();
        // The readouts are recomputed at most every 250 ms so the number doesn't flicker every
        // frame.
        if (nowMs - lastUpdate >= 250L && count > 0) {
            lastUpdate = nowMs;
            update();
        }
    }

    private void update() {
        // Average over the newest frames that span about a second.
        float total = 0f;
        int n = 0;
        while (n < count && total < 1000f) {
            // Adding WINDOW keeps the index non-negative, because Java's % keeps the sign of a
            // negative left side.
            total += frames[(head - 1 - n + WINDOW) % WINDOW];
            n++;
        }
        // For example, 60 frames of 16.7 ms total about 1002 ms, which gives 60 fps. The floor on
        // total avoids dividing by zero.
        fps = Math.round(n * 1000f / Math.max(total, 0.001f));

        // Low: the 1% mean of the worst frames across the whole window.
        for (int i = 0; i < count; i++) {
            // The samples are copied out so that sorting never reorders the ring the graph reads
            // from.
            sorted[i] = frames[(head - 1 - i + WINDOW) % WINDOW];
        }
        Arrays.sort(sorted, 0, count);
        // This is 1% of the samples and at least one. A full window of 1200 averages the 12
        // slowest frames, and below 200 samples only the single slowest counts.
        int slow = Math.max(1, count / 100);
        float sum = 0f;
        for (int i = count - slow; i < count; i++) {
            sum += sorted[i];
        }
        lowFps = Math.round(1000f / Math.max(sum / slow, 0.001f));
    }

    @Override
    protected int valueColor() {
        if (!colorize.on()) {
            return HudDraw.textColor();
        }
        return fps >= 120 ? 0xFF2DD4BF : fps >= 60 ? 0xFF4ADE80
                : fps >= 30 ? 0xFFFBBF24 : 0xFFF87171;
    }

    @Override
    public void layout(boolean editing) {
        super.layout(editing);
        if (graph.on()) {
            // Room for the graph below the text.
            width = Math.max(width, 72f);
            height += GRAPH_H + 3f;
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, float partialTick, boolean editing) {
        super.render(g, partialTick, editing);
        if (!graph.on()) {
            return;
        }
        float x = HudDraw.contentInset();
        // Pad the graph the same as the text so it doesn't hug the right edge.
        float w = width - x - Math.max(HudDraw.padX(), 2f);
        float top = height - GRAPH_H - 3f;
        float bar = w / GRAPH_FRAMES;
        // Only recorded frames are drawn, right-aligned. Slots to the left stay empty until the
        // buffer fills.
        int n = Math.min(count, GRAPH_FRAMES);

        var batch = Render2D.batch();
        for (int i = 0; i < GRAPH_FRAMES; i++) {
            float ms;
            if (i >= GRAPH_FRAMES - n) {
                // Oldest first, newest on the right.
                ms = frames[(head - (GRAPH_FRAMES - i) + WINDOW) % WINDOW];
            } else if (editing && count == 0) {
                // A made-up wave for the editor preview, with a spike on every 23rd bar.
                ms = 7f + 2f * (float) Math.sin(i * 0.7) + (i % 23 == 0 ? 12 : 0);
            } else {
                continue;
            }
            // Bars are capped at the graph height, so anything slower than 30 fps clips. The 0.6
            // px minimum keeps very fast frames visible.
            float h = Math.max(0.6f, Math.min(1f, ms / GRAPH_MS) * GRAPH_H);
            // Good (60 fps or better) / okay (30 fps or better) / bad.
            int c = ColorUtil.withAlpha(ms <= 1000f / 60 ? 0x4ADE80 : ms <= 1000f / 30 ? 0xFBBF24 : 0xF87171, 204);
            batch.rect(x + i * bar, top + GRAPH_H - h, Math.max(0.5f, bar - 0.25f), h,
                    c, c, c, c);
        }
        batch.submit(g);

        // Marker at the 60 fps frame time.
        float line = top + GRAPH_H - 1000f / 60 / GRAPH_MS * GRAPH_H;
        Render2D.rect(g, x, line, w, 0.5f, 0x40FFFFFF);
    }
}
