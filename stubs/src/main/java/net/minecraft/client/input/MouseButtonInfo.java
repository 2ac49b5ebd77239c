// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.input;

/** Which mouse button (SDL number: 1 left, 2 middle, 3 right, 4 back) and the modifier bits held. */
public record MouseButtonInfo(int button, int modifiers) {
}
