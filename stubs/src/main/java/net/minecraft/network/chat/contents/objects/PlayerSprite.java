// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.network.chat.contents.objects;

import net.minecraft.world.item.component.ResolvableProfile;

/** A player's face shown inline in text, with or without the hat layer. */
public record PlayerSprite(ResolvableProfile player, boolean hat) {
}
