// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** The options menu; here only its title and a way back. */
public class OptionsScreen extends SubScreen {
    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"), lastScreen, "gui.done");
    }
}
