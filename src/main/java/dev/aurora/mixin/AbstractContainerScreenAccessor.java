/*
 * Exposes protected members of the vanilla container screen through Mixin, so outside code can
 * find the slot under a point, trigger a slot click and read or change the click-drag distribution
 * state.
 */
package dev.aurora.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers und Felder fuer Slot-Klicks im Container-Screen. {@code slotClicked} ist protected; der
 * Accessor macht es aufrufbar.
 */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {

    /**
     * The result is nullable, so callers must handle the case of no slot.
     */
    @Invoker("getHoveredSlot")
    @Nullable Slot aurora$slotAt(double mouseX, double mouseY);

    /**
     * Reaches the protected slotClicked, passing slot, id, button and click type straight through.
     */
    @Invoker("slotClicked")
    void aurora$slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput clickType);

    // QUICK_CRAFT-Zustand (Klick-Ziehen zum Verteilen).
    @Accessor("isQuickCrafting")
    boolean aurora$isQuickCrafting();

    @Accessor("isQuickCrafting")
    void aurora$setQuickCrafting(boolean value);

    @Accessor("quickCraftingButton")
    int aurora$quickCraftingButton();

    @Accessor("skipNextRelease")
    void aurora$setSkipNextRelease(boolean value);

}
