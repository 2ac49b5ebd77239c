// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** The server list; here only its title and a way back. */
public class JoinMultiplayerScreen extends SubScreen {
    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"), lastScreen, "gui.back");
    }
}
