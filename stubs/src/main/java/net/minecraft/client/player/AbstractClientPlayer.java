// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
}
