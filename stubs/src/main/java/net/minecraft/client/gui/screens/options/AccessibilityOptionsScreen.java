// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.SubScreen;

/** Accessibility options; here only its title and a way back. */
public class AccessibilityOptionsScreen extends SubScreen {
    public AccessibilityOptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.accessibility.title"), lastScreen, "gui.done");
    }
}
