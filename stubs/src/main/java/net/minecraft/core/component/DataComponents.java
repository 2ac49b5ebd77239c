// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

public class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    /**
     * Only a stack size of 64 here, unlike Minecraft, whose common components also set rarity,
     * lore and enchantments.
     */
    public static final DataComponentMap COMMON_ITEM_COMPONENTS = DataComponentMap.builder().set(MAX_STACK_SIZE, 64).build();
}
