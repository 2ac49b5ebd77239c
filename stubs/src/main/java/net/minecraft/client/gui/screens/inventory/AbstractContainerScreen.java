// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.inventory;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a container menu: its slots in a panel, the carried stack at the cursor. A click takes
 * or puts (shift-click moves the stack across); pressing with a stack and dragging over slots shares
 * it out on release, one each with the right button, evenly with the left.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected boolean isQuickCrafting;
    private int quickCraftingButton;
    private boolean skipNextRelease;
    private final Set<Slot> quickCraftSlots = new LinkedHashSet<>();

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractBackground(graphics, mouseX, mouseY, a);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        Slot hovered = getHoveredSlot(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
            graphics.item(slot.getItem(), x, y);
            if (slot == hovered) {
                graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && y >= -1 && x < 17 && y < 17) {
                return slot;
            }
        }
        return null;
    }

    /** The menu's own click; {@code button} is 0 for left, 1 for right. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        // This stub applies the click straight to the menu; the game routes it through the game
        // mode, which also sends it to the server.
        menu.clicked(slot != null ? slot.index : slotId, button, input);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = getHoveredSlot(event.x(), event.y());
        int button = event.button() == 3 ? 1 : 0;
        // In this stub a click on no slot does nothing and doubleClick goes unused; in the game,
        // clicking outside the panel drops the carried stack.
        if (slot == null || event.button() != 1 && event.button() != 3) {
            return false;
        }
        if (menu.getCarried().isEmpty()) {
            slotClicked(slot, slot.index, button, event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        } else {
            isQuickCrafting = true;
            quickCraftingButton = button;
            quickCraftSlots.clear();
            quickCraftSlots.add(slot);
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        Slot slot = getHoveredSlot(event.x(), event.y());
        if (isQuickCrafting && slot != null && (!slot.hasItem() || ItemStack.isSameItem(slot.getItem(), menu.getCarried()))) {
            quickCraftSlots.add(slot);
        }
        return isQuickCrafting;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (skipNextRelease) {
            skipNextRelease = false;
            isQuickCrafting = false;
            return true;
        }
        if (!isQuickCrafting) {
            return false;
        }
        isQuickCrafting = false;
        if (quickCraftSlots.size() == 1) {
            Slot slot = quickCraftSlots.iterator().next();
            slotClicked(slot, slot.index, quickCraftingButton, ContainerInput.PICKUP);
            return true;
        }
        // This stub shares the drag out as right clicks. For example, 10 carried over 3 slots with
        // the left button makes up to 3 clicks per slot; the game sends quick-craft clicks to the
        // menu instead.
        int each = quickCraftingButton == 1 ? 1 : Math.max(1, menu.getCarried().getCount() / quickCraftSlots.size());
        for (Slot slot : quickCraftSlots) {
            for (int i = 0; i < each && !menu.getCarried().isEmpty(); i++) {
                slotClicked(slot, slot.index, 1, ContainerInput.PICKUP);
            }
        }
        return true;
    }
}
