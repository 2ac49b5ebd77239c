/*
 * A single-line editor keeps its text in a StringBuilder capped at maxLength, with the caret
 * always at the end. The owner writes the public bounds, then calls render and routes clicks, keys
 * and characters here. Key and character input only acts while the field is focused. Every edit
 * passes through edited, which restarts the caret blink and fires onChange. render reads focused,
 * allSelected and lastEdit to draw the placeholder, the selection highlight and the blinking
 * caret.
 */
package dev.aurora.gui.widget;

import dev.aurora.gui.Theme;
import dev.aurora.gui.render.FontRenderer;
import dev.aurora.gui.render.Render2D;
import dev.aurora.util.Animation;
import dev.aurora.util.ColorUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public final class TextField {

    private final StringBuilder text = new StringBuilder();
    private final String placeholder;
    private final int maxLength;
    private boolean focused;
    private boolean allSelected;
    /**
     * Blink timing counts from this moment, so the caret shows solid right after typing or a focus
     * change.
     */
    private long lastEdit = System.currentTimeMillis();
    private final Animation focus = new Animation(0f, 14f);
    private final Animation hover = new Animation(0f, 18f);
    private Runnable onChange = () -> {};
    private boolean searchIcon = true;
    private boolean escapeClears = true;
    /** {@code < 0} means "fully rounded to the field height"; {@link #plain()} sets a fixed radius. */
    private float radius = -1f;

    /**
     * The owner sets these before render. mouseClicked tests against whatever values were last
     * set.
     */
    public float x, y, w, h;

    public TextField(String placeholder, int maxLength) {
        this.placeholder = placeholder;
        this.maxLength = maxLength;
    }

    public TextField onChange(Runnable r) {
        this.onChange = r;
        return this;
    }

    /**
     * Renders as a plain value editor (no search glyph, Esc does not clear, 6px corners).
     */
    public TextField plain() {
        this.searchIcon = false;
        this.escapeClears = false;
        this.radius = 6f;
        return this;
    }

    public String value() {
        return text.toString();
    }

    public void setValue(String v) {
        text.setLength(0);
        text.append(v);
        // Programmatic changes also fire onChange, so an owner listening for edits sees them too.
        onChange.run();
    }

    public boolean focused() {
        return focused;
    }

    public void setFocused(boolean f) {
        this.focused = f;
        // Any focus change drops the selection, so selectAll must come after setFocused, as in
        // ProfileRow.focusName.
        this.allSelected = false;
        this.lastEdit = System.currentTimeMillis();
    }

    /** Selects the whole text, so typing replaces it. */
    public void selectAll() {
        // Empty text leaves nothing selected, so the highlight never draws on an empty value.
        this.allSelected = !text.isEmpty();
    }

    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        float f = focus.target(focused).get();
        float hv = hover.target(Ui.inside(mouseX, mouseY, x, y, w, h)).get();
        // A negative radius gives a pill shape (h/2). Otherwise the radius is clamped to h/2:
        // plain's 6 stays 6 at h = 16 but becomes 5 at h = 10.
        float r = radius < 0f ? h / 2f : Math.min(radius, h / 2f);

        // An inconspicuous resting look with an unmistakable focus: on focus a glow halo blooms
        // around the box and the border becomes an accent hairline; hover lightens fill and border.
        if (f > 0.01f) Render2D.glow(g, x, y, w, h, r, 6f, Ui.c(ColorUtil.fade(Theme.accent(), 0.22f * f)));
        Render2D.roundRect(g, x, y, w, h, r,
                Ui.c(ColorUtil.lerp(Theme.INPUT, 0xFF12151B, hv)));
        int border = ColorUtil.lerp(ColorUtil.lerp(Theme.BORDER, Theme.BORDER_STRONG, hv),
                Theme.accent(), f);
        Render2D.roundOutline(g, x, y, w, h, r, 0.8f, Ui.c(border));

        float tx;
        if (searchIcon) {
            // Focus colours the magnifier with the accent in step with the border above.
            Ui.iconSearch(g, x + h / 2f + 2f, y + h / 2f, 8f,
                    ColorUtil.lerp(Theme.TEXT_MUTED, Theme.accent(), f));
            tx = x + h / 2f + 9f;
        } else {
            tx = x + 7f;
        }
        // The text span runs from tx to 8 px short of the right edge.
        float maxW = w - (tx - x) - 8f;
        float size = 8f;
        FontRenderer font = FontRenderer.MEDIUM;
        // The scissor clips text that scrolls past the left edge when the value is wider than the
        // box.
        g.enableScissor(Math.round(tx - 1f), Math.round(y), Math.round(x + w - 6f), Math.round(y + h));
        if (text.isEmpty()) {
            font.drawMiddle(g, placeholder, tx, y + h / 2f, size, Ui.c(Theme.TEXT_MUTED));
        } else {
            String s = text.toString();
            float tw = font.width(s, size);
            // With tw = 120 and maxW = 100, shift is 20. The text starts 20 left of tx, so its end
            // lands at tx + 100.
            float shift = Math.max(0f, tw - maxW); // follow the caret so long values stay visible
            if (allSelected) {
                Render2D.roundRect(g, tx - shift - 1f, y + h / 2f - 5.5f, tw + 2f, 11f, 2f,
                        Ui.c(ColorUtil.fade(Theme.accent(), 0.35f)));
            }
            font.drawMiddle(g, s, tx - shift, y + h / 2f, size, Ui.c(Theme.TEXT));
            // tx now marks the end of the drawn text, which is where the caret goes.
            tx += tw - shift;
        }
        // Elapsed ms / 530 being even shows the caret: visible for the first 530 ms after an edit,
        // hidden for the next 530, and so on.
        if (focused && (System.currentTimeMillis() - lastEdit) / 530 % 2 == 0) {
            Render2D.rect(g, tx + 0.5f, y + h / 2f - 4.5f, 0.8f, 9f, Ui.c(Theme.accent()));
        }
        g.disableScissor();
    }

    /** @return whether the click landed on the field. */
    public boolean mouseClicked(double mx, double my) {
        boolean inside = Ui.inside(mx, my, x, y, w, h);
        setFocused(inside);
        return inside;
    }

    public boolean keyPressed(KeyEvent event) {
        if (!focused) return false;
        if (event.isSelectAll()) {
            allSelected = !text.isEmpty();
            return true;
        }
        if (event.isPaste()) {
            String clip = Minecraft.getInstance().keyboardHandler.getClipboard();
            // Flatten multi-line clipboard content — every field here is single-line.
            insert(clip.replaceAll("[\\r\\n\\t]", " "));
            return true;
        }
        int key = event.key();
        if (key == 42) { // backspace
            // A full selection or a held control key wipes everything. On empty text nothing is
            // removed, but onChange still fires.
            if (allSelected || event.hasControlDownWithQuirk()) {
                text.setLength(0);
            } else if (!text.isEmpty()) {
                text.setLength(text.length() - 1);
            }
            allSelected = false;
            edited();
            return true;
        }
        if (key == 76 && allSelected) {
            text.setLength(0);
            allSelected = false;
            edited();
            return true;
        }
        if (event.isEscape()) {
            if (escapeClears && !text.isEmpty()) {
                text.setLength(0);
                edited();
                return true;
            }
            // When Esc does not clear, it defocuses and reports the key unconsumed so the owner
            // can still react to it.
            setFocused(false);
            return false; // left unconsumed
        }
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        if (!focused || !event.isAllowedChatCharacter()) return false;
        insert(event.codepointAsString());
        return true;
    }

    /** Appends up to the remaining capacity; a full selection is replaced instead. */
    private void insert(String s) {
        // A selection is replaced even when nothing of s fits.
        if (allSelected) {
            text.setLength(0);
            allSelected = false;
        }
        // The text stops at maxLength and the rest is dropped. With 30 of 32 used, a 5-character
        // paste adds only 2.
        for (int i = 0; i < s.length() && text.length() < maxLength; i++) {
            text.append(s.charAt(i));
        }
        edited();
    }

    private void edited() {
        lastEdit = System.currentTimeMillis();
        onChange.run();
    }
}
