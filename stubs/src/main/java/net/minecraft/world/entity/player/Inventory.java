// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-8 hotbar, 9-35 the rest, 36-39 the worn armour (feet to head) and 40 the offhand;
 * the last five read and write the player's equipment.
 */
public class Inventory implements Container {
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    private final Player player;
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length + EQUIPMENT.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        // A slot past 40 throws here; Minecraft's inventory gives an empty stack instead.
        return slot < items.length ? items[slot] : player.getItemBySlot(EQUIPMENT[slot - items.length]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.length) {
            items[slot] = stack;
        } else {
            player.setItemSlot(EQUIPMENT[slot - items.length], stack);
        }
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Not a hotbar slot: " + slot);
        }
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }
}
