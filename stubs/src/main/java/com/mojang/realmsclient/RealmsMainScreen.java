// Stand-in for realmsclient (Minecraft 26.x): not served by any registry these machines reach (see README).
package com.mojang.realmsclient;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** The Realms list; here only its title and a way back. */
public class RealmsMainScreen extends SubScreen {
    public RealmsMainScreen(Screen lastScreen) {
        super(Component.translatable("menu.online"), lastScreen, "gui.back");
    }
}
