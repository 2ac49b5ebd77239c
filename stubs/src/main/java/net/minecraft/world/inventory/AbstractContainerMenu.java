// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The slots a container screen shows and the stack carried on the cursor; clicks move items between them. */
public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    public Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /**
     * A click on a slot. PICKUP with button 0 takes, puts, merges or swaps the whole stack, with button 1 takes
     * half or puts one; QUICK_MOVE moves the stack across (see {@link #apart}).
     */
    public void clicked(int slotId, int button, ContainerInput input) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack in = slot.getItem();
        if (input == ContainerInput.QUICK_MOVE) {
            quickMove(slot);
        } else if (carried.isEmpty()) {
            int take = button == 1 ? (in.getCount() + 1) / 2 : in.getCount();
            if (take > 0) {
                carried = in.copyWithCount(take);
                slot.set(in.getCount() == take ? ItemStack.EMPTY : in.copyWithCount(in.getCount() - take));
            }
        } else if (in.isEmpty() || ItemStack.isSameItem(in, carried) && in.isStackable()) {
            int room = carried.getMaxStackSize() - in.getCount();
            int put = Math.min(room, button == 1 ? 1 : carried.getCount());
            if (put > 0) {
                slot.set(carried.copyWithCount(in.getCount() + put));
                carried = carried.getCount() == put ? ItemStack.EMPTY : carried.copyWithCount(carried.getCount() - put);
            }
        } else if (button == 0) {
            slot.set(carried);
            carried = in;
        }
    }

    /** Another container, or in the player's inventory the hotbar and the rows above it, are apart. */
    private static boolean apart(Slot a, Slot b) {
        return a.container != b.container
                || a.container instanceof Inventory && a.getContainerSlot() < 9 != b.getContainerSlot() < 9;
    }

    private void quickMove(Slot from) {
        ItemStack moving = from.getItem();
        for (Slot to : slots) {
            if (moving.isEmpty()) {
                break;
            }
            if (!apart(to, from)) {
                continue;
            }
            ItemStack there = to.getItem();
            if (there.isEmpty() || ItemStack.isSameItem(there, moving) && there.isStackable()) {
                int put = Math.min(moving.getCount(), moving.getMaxStackSize() - there.getCount());
                if (put > 0) {
                    to.set(moving.copyWithCount(there.getCount() + put));
                    moving = moving.copyWithCount(moving.getCount() - put);
                }
            }
        }
        from.set(moving.isEmpty() ? ItemStack.EMPTY : moving);
    }
}
