// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** Credits and attribution; here only its title and a way back. */
public class CreditsAndAttributionScreen extends SubScreen {
    public CreditsAndAttributionScreen(Screen lastScreen) {
        super(Component.translatable("credits_and_attribution.screen.title"), lastScreen, "gui.done");
    }
}
