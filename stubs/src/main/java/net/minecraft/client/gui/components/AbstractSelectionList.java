// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A scrolling list of equal-height rows, centred in the widget; a click selects the row under the
 * mouse, and the selected row gets an outline.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private E selected;

    public AbstractSelectionList(int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return children;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public int getRowWidth() {
        return 220;
    }

    private int maxScroll() {
        return Math.max(0, children.size() * itemHeight + 8 - getHeight());
    }

    /** Places every row for the current scroll. */
    private void placeRows() {
        int left = getX() + (getWidth() - getRowWidth()) / 2;
        for (int i = 0; i < children.size(); i++) {
            Entry<E> row = children.get(i);
            row.setPosition(left, getY() + 4 - (int) scrollAmount + i * itemHeight);
            row.width = getRowWidth();
            row.height = itemHeight;
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // No scrollbar is drawn in this stub; Minecraft draws one when the rows overflow the list.
        placeRows();
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        for (E entry : children) {
            if (entry.getY() + itemHeight >= getY() && entry.getY() <= getBottom()) {
                extractItem(graphics, mouseX, mouseY, a, entry);
            }
        }
        graphics.disableScissor();
    }

    protected void extractItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a, E entry) {
        if (entry == selected) {
            extractSelection(graphics, entry, isFocused() ? -1 : 0xFF808080);
        }
        entry.extractContent(graphics, mouseX, mouseY, isMouseOver(mouseX, mouseY) && entry.isMouseOver(mouseX, mouseY), a);
    }

    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int outlineColor) {
        int x0 = entry.getX(), y0 = entry.getY(), x1 = x0 + entry.getWidth(), y1 = y0 + entry.getHeight();
        graphics.fill(x0, y0, x1, y1, outlineColor);
        graphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF000000);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        placeRows();
        for (E entry : children) {
            if (entry.isMouseOver(event.x(), event.y())) {
                setSelected(entry);
                entry.mouseClicked(event, doubleClick);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        scrollAmount = Math.max(0, Math.min(maxScroll(), scrollAmount - scrollY * itemHeight / 2.0));
        return true;
    }

    /** One row; the list places it before drawing. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener, LayoutElement {
        private int x;
        private int y;
        private int width;
        private int height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float a);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        @Override
        public void setFocused(boolean focused) {
        }

        @Override
        public boolean isFocused() {
            // Always false in this stub; in Minecraft an entry is focused while its list's focused
            // child is that entry.
            return false;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void setX(int x) {
            this.x = x;
        }

        @Override
        public void setY(int y) {
            this.y = y;
        }
    }
}
