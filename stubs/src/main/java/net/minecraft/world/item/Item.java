// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

/** A kind of item, with the default components its stacks start from. */
public class Item {
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this);
    private final DataComponentMap components;

    public Item() {
        this(new Properties());
    }

    public Item(Properties properties) {
        this.components = properties.components.build();
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }

    /** The item's own components, over whatever is bound to its registry holder. */
    public DataComponentMap components() {
        if (!holder.areComponentsBound()) {
            return components;
        }
        return DataComponentMap.builder().addAll(holder.components()).addAll(components).build();
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }

    /** The components an item is made with. */
    public static class Properties {
        private final DataComponentMap.Builder components =
                DataComponentMap.builder().addAll(DataComponents.COMMON_ITEM_COMPONENTS);

        public Properties stacksTo(int max) {
            components.set(DataComponents.MAX_STACK_SIZE, max);
            return this;
        }

        /** Wears out after this many uses; such items do not stack. */
        public Properties durability(int maxDamage) {
            components.set(DataComponents.MAX_DAMAGE, maxDamage);
            components.set(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties food(FoodProperties food) {
            components.set(DataComponents.FOOD, food);
            return this;
        }
    }
}
