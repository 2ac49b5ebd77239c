package dev.aurora.module.utility;

import dev.aurora.mixin.AbstractContainerScreenAccessor;
import dev.aurora.module.Category;
import dev.aurora.setting.BooleanSetting;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Drag gestures over container slots: right-drag with a carried stack drops one item into each
 * slot passed over; shift and left-drag moves every slot passed over to the other inventory.
 */
public final class MouseTweaksModule extends dev.aurora.module.Module {

    private static final int LEFT = 1;
    private static final int RIGHT = 3;

    private final BooleanSetting rightDrag = add(new BooleanSetting("rmb_drag", true));
    private final BooleanSetting shiftDrag = add(new BooleanSetting("lmb_drag", true));

    private int button = -1;
    /**
     * The slot last handled, so staying over one slot doesn't act on it again every drag event.
     */
    private @Nullable Slot last;

    public MouseTweaksModule() {
        super("mouse_tweaks", Category.UTILITY, Items.TRIPWIRE_HOOK, true);
    }

    public void onClick(AbstractContainerScreen<?> screen, MouseButtonEvent event) {
        button = event.button();
        last = ((AbstractContainerScreenAccessor) screen).aurora$slotAt(event.x(), event.y());
    }

    /** @return true when the drag was handled here and vanilla must not see it. */
    public boolean onDrag(AbstractContainerScreen<?> screen, MouseButtonEvent event) {
        AbstractContainerScreenAccessor access = (AbstractContainerScreenAccessor) screen;
        Slot slot = access.aurora$slotAt(event.x(), event.y());
        if (!isEnabled() || slot == null || slot == last || button < 0) {
            return false;
        }
        // Right-drag only does anything with a stack on the cursor.
        if (button == RIGHT && rightDrag.on() && !screen.getMenu().getCarried().isEmpty()) {
            if (last != null && access.aurora$isQuickCrafting()) {
                // Vanilla's drag-distribute started on the first slot: place its item by hand instead.
                access.aurora$setQuickCrafting(false);
                // Button 1 with PICKUP places one item from the carried stack into the first slot.
                access.aurora$slotClicked(last, last.index, 1, ContainerInput.PICKUP);
            }
            access.aurora$slotClicked(slot, slot.index, 1, ContainerInput.PICKUP);
            // The release that ends the drag must not click again, or the last slot would get a
            // second item.
            access.aurora$setSkipNextRelease(true);
            last = slot;
            return true;
        }
        // Only slots that hold something are moved; empty slots passed over are skipped.
        if (button == LEFT && event.hasShiftDown() && shiftDrag.on() && slot.hasItem()) {
            // Button 0 with QUICK_MOVE is a shift-click: the whole slot moves to the other
            // inventory.
            access.aurora$slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
            last = slot;
            return true;
        }
        return false;
    }

    /**
     * Called on release; clears the state so the next drag starts only after a new click.
     */
    public void onRelease() {
        button = -1;
        last = null;
    }
}
