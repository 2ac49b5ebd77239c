// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.input;

/** A mouse button event at a GUI position: the SDL button (1 left, 2 middle, 3 right) and modifiers. */
public record MouseButtonEvent(double x, double y, int button, int modifiers) implements InputWithModifiers {
}
