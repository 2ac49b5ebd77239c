// Stand-in for Minecraft 26.x: not served by any registry these machines reach (see README).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The game menu: its title, then Back to Game, Options and Disconnect (Save and Quit in singleplayer).
 * Without the menu (the pause key held) only "Game Paused" shows.
 */
public class PauseScreen extends Screen {
    private final boolean showPauseMenu;
    private @Nullable Button disconnectButton;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (showPauseMenu) {
            createPauseMenu();
        }
        StringWidget heading = addRenderableWidget(new StringWidget(title, font));
        heading.setPosition((width - heading.getWidth()) / 2, showPauseMenu ? 40 : 10);
    }

    /**
     * The game's pause menu has more buttons, Advancements, Statistics and Open to LAN among them;
     * this stub adds only these three.
     */
    private void createPauseMenu() {
        int x = width / 2 - 102, y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> onClose())
                .bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 24, 204, 20).build());
        Component leave = Component.translatable(minecraft.isSingleplayer() ? "menu.returnToMenu" : "menu.disconnect");
        disconnectButton = addRenderableWidget(Button.builder(leave, b -> {
            b.active = false;
            minecraft.disconnectFromWorld(Component.translatable("multiplayer.disconnect.quitting"));
        }).bounds(x, y + 48, 204, 20).build());
    }

    /** Its widgets, over the background. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
    }
}
