package dev.aurora.util;

import dev.aurora.mixin.HolderReferenceAccessor;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Item stacks for drawing icons.
 *
 * Rendering a stack looks up its model through the {@code ITEM_MODEL}
 * component. If an item's registry holder has no components bound at all,
 * this binds the common item components with the model set to the item's
 * own registry id. A holder that already has components is left alone.
 */
public final class ItemIcons {

    private ItemIcons() {
    }

    private static @Nullable DataComponentMap components(Holder.Reference<Item> holder) {
        // A null result is taken to mean that no components have been bound yet.
        return ((HolderReferenceAccessor) (Object) holder).aurora$components();
    }

    /** The item's stack, with default components bound first if it had none. */
    public static ItemStack stack(Item item) {
        Holder.Reference<Item> holder = item.builtInRegistryHolder();
        // Binding happens only on null, so components that are already bound are never replaced.
        if (components(holder) == null) {
            // The model id is the item's own registry id, so an item registered as minecraft:stone
            // gets the model minecraft:stone.
            holder.bindComponents(DataComponentMap.builder()
                .addAll(DataComponents.COMMON_ITEM_COMPONENTS)
                .set(DataComponents.ITEM_MODEL, BuiltInRegistries.ITEM.getKey(item))
                .build());
        }
        // Built only after the bind, so the stack never comes from a holder without components.
        return new ItemStack(item);
    }
}
