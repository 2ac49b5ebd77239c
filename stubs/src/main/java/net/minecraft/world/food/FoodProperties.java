// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.world.food;

/** What eating an item gives: hunger points, saturation, and whether it can be eaten when full. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
