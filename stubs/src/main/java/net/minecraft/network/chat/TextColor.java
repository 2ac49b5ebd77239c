// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat;

/** A text colour, 0xRRGGBB. */
public record TextColor(int value) {
}
