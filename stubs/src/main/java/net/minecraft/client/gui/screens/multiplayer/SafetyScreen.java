// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** The warning before online play; here only its title and a way back. */
public class SafetyScreen extends SubScreen {
    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"), previous, "gui.back");
    }
}
