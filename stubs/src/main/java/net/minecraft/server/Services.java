// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

/** The outside services a game session talks to. */
public record Services(MinecraftSessionService sessionService) {
}
