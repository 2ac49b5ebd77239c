// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One slot of a container as a menu shows it: its container index, its menu index and where it is drawn. */
public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    /** The slot's number in its menu, set when the menu adds it. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public int getContainerSlot() {
        return slot;
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        // Unlike Minecraft's Slot, this does not mark the slot changed.
        container.setItem(slot, stack);
    }
}
