// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * What one GUI frame drew, in order: the submitted elements themselves, and records of the
 * stand-in's own draws (text, fills, sprites, items), positions already through the pose.
 */
public class GuiRenderState {
    public record Text(String text, float x, float y, int color) {
    }

    public record Fill(float x0, float y0, float x1, float y1, int color) {
    }

    public record Blit(String texture, float x, float y, float width, float height, int color) {
    }

    public record ItemDraw(String item, int count, float x, float y) {
    }

    /** Later draws lie over everything before this mark; {@code blur} when what lies under is blurred. */
    public record Stratum(int index, boolean blur) {
    }

    public final List<Object> drawn = new ArrayList<>();
    private int stratum;
    private boolean blurred;

    public void addGuiElement(GuiElementRenderState element) {
        drawn.add(element);
    }

    public void record(Object draw) {
        drawn.add(draw);
    }

    public void nextStratum() {
        drawn.add(new Stratum(++stratum, false));
        // Lets another blur follow; the game allows one per frame.
        blurred = false;
    }

    /** Blurs what was drawn before the current stratum; once per stratum, as the game allows. */
    public void blurBeforeThisStratum() {
        if (blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        blurred = true;
        drawn.add(new Stratum(stratum, true));
    }

    public void reset() {
        drawn.clear();
        stratum = 0;
        blurred = false;
    }
}
