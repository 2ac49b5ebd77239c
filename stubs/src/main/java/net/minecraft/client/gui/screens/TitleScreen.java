// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The vanilla title screen: the panorama, and Esc does not close it. */
public class TitleScreen extends Screen {
    /**
     * The game's title screen adds Singleplayer, Multiplayer, Options and Quit buttons; this stub
     * adds none.
     */
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
